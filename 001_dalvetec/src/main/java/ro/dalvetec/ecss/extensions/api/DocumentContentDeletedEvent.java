package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The document content deleted event.
 */
public interface DocumentContentDeletedEvent extends AuthorDocumentEvent {
  /**
   * Gets the deleted fragment.
   */
  AuthorDocumentFragment getDeletedFragment();
}
