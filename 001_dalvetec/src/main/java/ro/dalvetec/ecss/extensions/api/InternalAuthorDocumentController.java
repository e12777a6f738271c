package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.dom.AuthorEtagManager;

/**
 * The internal author document controller.
 */
public interface InternalAuthorDocumentController {
  /**
   * Gets the author etag manager.
   */
  AuthorEtagManager getAuthorEtagManager();
}
