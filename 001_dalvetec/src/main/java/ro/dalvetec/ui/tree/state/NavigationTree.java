package ro.dalvetec.ui.tree.state;

import javax.swing.tree.TreePath;

/**
 * A tree whose state is restored path by path.
 */
public interface NavigationTree {

  /**
   * @param path A path to select and show.
   */
  void selectPath(TreePath path);

  /**
   * @param path A path.
   * @return <code>true</code> if expanded.
   */
  boolean isExpanded(TreePath path);

  /**
   * @param path A path to expand.
   */
  void expandPath(TreePath path);
}
