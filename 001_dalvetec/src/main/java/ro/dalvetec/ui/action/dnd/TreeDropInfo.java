package ro.dalvetec.ui.action.dnd;

/**
 * Where a drop goes in a tree: the parent node and the index among its children.
 */
public class TreeDropInfo {

  /** The node dropped into. */
  public final Object node;
  /** The index among the children of the node, -1 for the end. */
  public final int index;

  /**
   * Constructor.
   *
   * @param node  The node dropped into.
   * @param index The index among its children, -1 for the end.
   */
  public TreeDropInfo(Object node, int index) {
    this.node = node;
    this.index = index;
  }
}
