package ro.dalvetec.ui.tree.state;

import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.ui.treetable.ApplicationTreeTable;
import ro.dalvetec.ui.treetable.TreeTableTree;

/**
 * The navigator of a tree table.
 */
public class TreeTableNavigator implements Navigator, NavigationTree {

  /** The tree table. */
  private final ApplicationTreeTable table;

  /**
   * @param table The tree table.
   */
  public TreeTableNavigator(ApplicationTreeTable table) {
    this.table = table;
  }

  /**
   * @return The tree of the table.
   */
  private TreeTableTree tree() {
    return table.getTree();
  }

  @Override
  public TreeModel getModel() {
    return table.getTreeTableModel();
  }

  @Override
  public int getRowForPath(TreePath path) {
    return table.getRowForPath(path);
  }

  @Override
  public TreePath getPathForRow(int row) {
    return table.getPathForRow(row);
  }

  @Override
  public Enumeration<TreePath> getExpandedDescendants(TreePath parent) {
    return tree() == null ? null : tree().getExpandedDescendants(parent);
  }

  @Override
  public boolean isExpanded(TreePath path) {
    return table.isExpanded(path);
  }

  @Override
  public void expandPath(TreePath path) {
    table.expandPath(path);
  }

  @Override
  public void setSelectionPath(TreePath path) {
    int row = table.getRowForPath(path);
    if (row >= 0) {
      table.getSelectionModel().setSelectionInterval(row, row);
    } else {
      table.clearSelection();
    }
  }

  @Override
  public void scrollPathToVisible(TreePath path) {
    int row = table.getRowForPath(path);
    if (row >= 0) {
      Rectangle r = table.getCellRect(row, 0, true);
      table.scrollRectToVisible(r);
    }
  }

  @Override
  public void selectPath(TreePath path) {
    setSelectionPath(path);
    scrollPathToVisible(path);
  }
}
