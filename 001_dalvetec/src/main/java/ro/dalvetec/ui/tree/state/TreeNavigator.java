package ro.dalvetec.ui.tree.state;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The navigator of a tree.
 */
public class TreeNavigator implements Navigator, NavigationTree {

  /** The tree. */
  private final JTree tree;

  /**
   * @param tree The tree.
   */
  public TreeNavigator(JTree tree) {
    this.tree = tree;
  }

  @Override
  public TreeModel getModel() {
    return tree.getModel();
  }

  @Override
  public int getRowForPath(TreePath path) {
    return tree.getRowForPath(path);
  }

  @Override
  public TreePath getPathForRow(int row) {
    return tree.getPathForRow(row);
  }

  @Override
  public Enumeration<TreePath> getExpandedDescendants(TreePath parent) {
    return tree.getExpandedDescendants(parent);
  }

  @Override
  public boolean isExpanded(TreePath path) {
    return tree.isExpanded(path);
  }

  @Override
  public void expandPath(TreePath path) {
    tree.expandPath(path);
  }

  @Override
  public void setSelectionPath(TreePath path) {
    tree.setSelectionPath(path);
  }

  @Override
  public void scrollPathToVisible(TreePath path) {
    tree.scrollPathToVisible(path);
  }

  @Override
  public void selectPath(TreePath path) {
    setSelectionPath(path);
    scrollPathToVisible(path);
  }
}
