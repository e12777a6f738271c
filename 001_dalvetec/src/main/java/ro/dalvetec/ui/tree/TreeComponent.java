package ro.dalvetec.ui.tree;

import java.util.Enumeration;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree or a tree table, as the tree actions see it (a {@link javax.swing.JTree} has all these
 * methods).
 */
public interface TreeComponent {

  /**
   * @return The model.
   */
  TreeModel getModel();

  /**
   * @param parent A path.
   * @return The expanded paths under it, null if it is not expanded.
   */
  Enumeration<TreePath> getExpandedDescendants(TreePath parent);

  /**
   * @param path The path to expand.
   */
  void expandPath(TreePath path);

  /**
   * @param path The path to select.
   */
  void setSelectionPath(TreePath path);

  /**
   * @return The path selected first, null if none.
   */
  TreePath getSelectionPath();

  /**
   * @param path The path to show.
   */
  void scrollPathToVisible(TreePath path);
}
