package ro.dalvetec.ui.treetable;

import java.util.Enumeration;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree painted in the tree column of a tree table (a {@link javax.swing.JTree} has all these
 * methods).
 */
public interface TreeTableTree {

  /**
   * @param rootVisible <code>true</code> to show the root.
   */
  void setRootVisible(boolean rootVisible);

  /**
   * @param show <code>true</code> to show the handles of the top nodes.
   */
  void setShowsRootHandles(boolean show);

  /**
   * @param renderer The renderer of the nodes.
   */
  void setCellRenderer(TreeCellRenderer renderer);

  /**
   * @return The renderer of the nodes.
   */
  TreeCellRenderer getCellRenderer();

  /**
   * @return The model.
   */
  TreeModel getModel();

  /**
   * @param row A row.
   * @return Its path, null if none.
   */
  TreePath getPathForRow(int row);

  /**
   * @param path A path.
   * @return Its row, -1 if not shown.
   */
  int getRowForPath(TreePath path);

  /**
   * @return The number of rows shown.
   */
  int getRowCount();

  /**
   * @param path A path.
   */
  void expandPath(TreePath path);

  /**
   * @param path A path.
   */
  void collapsePath(TreePath path);

  /**
   * @param path A path.
   * @return <code>true</code> if expanded.
   */
  boolean isExpanded(TreePath path);

  /**
   * @param row A row.
   * @return <code>true</code> if collapsed.
   */
  boolean isCollapsed(int row);

  /**
   * @param parent A path.
   * @return The expanded paths under it, null if it is not expanded.
   */
  Enumeration<TreePath> getExpandedDescendants(TreePath parent);

  /**
   * @return The selection model.
   */
  TreeSelectionModel getSelectionModel();

  /**
   * @param rowHeight The height of the rows.
   */
  void setRowHeight(int rowHeight);
}
