package ro.dalvetec.ui.tree;

import javax.swing.tree.TreeModel;

/**
 * A tree model showing the nodes matching a filter.
 */
public interface FilterTreeModel extends TreeModel {

  /**
   * @return <code>true</code> if no node matches the filter.
   */
  default boolean isEmpty() {
    Object root = getRoot();
    return root == null || getChildCount(root) == 0;
  }
}
