package ro.dalvetec.ecss.dom;

/**
 * The element node2.
 */
public interface ElementNode2 {
  /**
   * Gets the block node.
   */
  ContainerNode getBlockNode();

  /**
   * Gets the length.
   */
  int getLength();

  /**
   * Gets the offset.
   */
  int getOffset();

  /**
   * Tells if simple text edit.
   */
  boolean isSimpleTextEdit();
}
