package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The attribute changed event.
 */
public interface AttributeChangedEvent extends AuthorDocumentEvent {
  /**
   * Gets the owner author node.
   */
  AuthorNode getOwnerAuthorNode();

  /**
   * Gets the attribute name.
   */
  String getAttributeName();
}
