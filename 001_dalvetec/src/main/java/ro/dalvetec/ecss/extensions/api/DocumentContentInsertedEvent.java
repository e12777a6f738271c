package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The document content inserted event.
 */
public interface DocumentContentInsertedEvent extends AuthorDocumentEvent {
  /**
   * Gets the inserted fragment.
   */
  AuthorDocumentFragment getInsertedFragment();

  /**
   * Gets the inserted node.
   */
  AuthorNode getInsertedNode();
}
