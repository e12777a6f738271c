package ro.dalvetec.exml.tree.node.element;

/**
 * The element tree node.
 */
public class ElementTreeNode {
  /** The tree id. */
  private int treeId;

  /**
   * Constructor.
   * @param treeId The tree id.
   */
  public ElementTreeNode(int treeId) {
    this.treeId = treeId;
  }
}
