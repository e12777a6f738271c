package ro.dalvetec.exml.schemadiagram.abstracts.tree;

/**
 * The tree node change listener.
 */
public class TreeNodeChangeListener<N> {
  /** The tree component. */
  private TreeComponent<N> treeComponent;

  /**
   * Constructor.
   * @param treeComponent The tree component.
   */
  public TreeNodeChangeListener(TreeComponent<N> treeComponent) {
    this.treeComponent = treeComponent;
  }
}
