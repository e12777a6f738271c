package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The table layout box.
 */
public interface TableLayoutBox {
  /**
   * Gets the box type.
   */
  int getBoxType();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the height.
   */
  int getHeight();

  /**
   * Gets the node.
   */
  ContainerNode getNode();

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the width.
   */
  int getWidth();
}
