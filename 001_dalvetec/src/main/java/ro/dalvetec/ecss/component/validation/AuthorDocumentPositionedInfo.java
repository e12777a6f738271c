package ro.dalvetec.ecss.component.validation;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author document positioned info.
 */
public interface AuthorDocumentPositionedInfo {
  /**
   * Gets the length.
   */
  int getLength();

  /**
   * Gets the node.
   */
  AuthorNode getNode();

  /**
   * Gets the offset.
   */
  int getOffset();

  /**
   * Sets the system id.
   */
  void setSystemID(String text);
}
