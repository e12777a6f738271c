package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.ContentHolderNode;

/**
 * A step of a tree serialization: a node and its index among the children of its parent.
 */
public class StackEntry {
  /** The index of the node among the children of its parent. */
  public int index;

  /** The node. */
  public ContentHolderNode node;

  /**
   * Constructor.
   *
   * @param node The node, a {@link ContentHolderNode}.
   * @param index The index of the node among the children of its parent.
   */
  public StackEntry(Object node, int index) {
    this.node = (ContentHolderNode) node;
    this.index = index;
  }
}
