package ro.dalvetec.ecss.extensions.api.content;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The offset information.
 */
public interface OffsetInformation {
  /**
   * Gets the node for marker offset.
   */
  int getNodeForMarkerOffset();

  /**
   * Gets the node for offset.
   */
  AuthorNode getNodeForOffset();

  /**
   * Gets the position type.
   */
  int getPositionType();
}
