package ro.dalvetec.ui.treetable.common.nodes;

/**
 * A node that has children of its own.
 */
public interface ComponentChildrenNode {

  /**
   * @param index An index.
   * @return The child at the index.
   */
  Object getChild(int index);

  /**
   * @return The number of children.
   */
  int getChildCount();

  /**
   * @param child A child.
   * @return Its index, -1 if not a child.
   */
  int indexOfChild(Object child);
}
