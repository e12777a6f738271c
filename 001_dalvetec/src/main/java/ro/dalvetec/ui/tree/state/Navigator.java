package ro.dalvetec.ui.tree.state;

import java.util.Enumeration;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Walks a tree or a tree table, to save and restore its expanded and selected paths.
 */
public interface Navigator {

  /**
   * @return The model.
   */
  TreeModel getModel();

  /**
   * @param path A path.
   * @return Its row, -1 if not shown.
   */
  int getRowForPath(TreePath path);

  /**
   * @param row A row.
   * @return Its path, null if none.
   */
  TreePath getPathForRow(int row);

  /**
   * @param parent A path.
   * @return The expanded paths under it, null if it is not expanded.
   */
  Enumeration<TreePath> getExpandedDescendants(TreePath parent);

  /**
   * @param path A path.
   * @return <code>true</code> if expanded.
   */
  boolean isExpanded(TreePath path);

  /**
   * @param path A path to expand.
   */
  void expandPath(TreePath path);

  /**
   * @param path A path to select.
   */
  void setSelectionPath(TreePath path);

  /**
   * @param path A path to show.
   */
  void scrollPathToVisible(TreePath path);
}
