package ro.dalvetec.ecss.extensions.api;

/**
 * The internal author document controller.
 */
public interface InternalAuthorDocumentController {
  /**
   * Gets the author etag manager.
   */
  void getAuthorEtagManager();
}
