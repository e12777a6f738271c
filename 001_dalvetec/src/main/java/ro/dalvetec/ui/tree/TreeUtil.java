package ro.dalvetec.ui.tree;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.ui.treetable.TreeTableTree;

/**
 * Utilities for trees.
 */
public class TreeUtil {

  /**
   * Private constructor, static access only.
   */
  private TreeUtil() {
  }

  /**
   * Shows a path: its parents are expanded and the component scrolls to it, keeping its
   * horizontal scroll (so that the start of the nodes stays in view). It does not call
   * {@link JTree#scrollPathToVisible(TreePath)}, so trees may use it to override that method.
   *
   * @param tree            The tree.
   * @param path            The path.
   * @param scrollComponent The component scrolled (usually the tree).
   */
  public static void scrollPathToVisible(JTree tree, TreePath path, JComponent scrollComponent) {
    if (path == null) {
      return;
    }
    tree.makeVisible(path);
    Rectangle bounds = tree.getPathBounds(path);
    if (bounds != null) {
      Rectangle visible = scrollComponent.getVisibleRect();
      bounds.x = visible.x;
      bounds.width = Math.max(1, Math.min(bounds.width, visible.width));
      scrollComponent.scrollRectToVisible(bounds);
    }
  }

  /**
   * Shows again the nodes of a tree after its model changed.
   *
   * @param tree       The tree.
   * @param onlyRepaint <code>true</code> to only repaint; <code>false</code> to reload the model
   *                   (for a {@link DefaultTreeModel}) and lay the rows out again.
   */
  public static void updateTree(JTree tree, boolean onlyRepaint) {
    if (!onlyRepaint) {
      TreeModel m = tree.getModel();
      if (m instanceof DefaultTreeModel) {
        ((DefaultTreeModel) m).reload();
      }
      tree.treeDidChange();
    }
    tree.repaint();
  }

  /**
   * Sets up the tree of a tree table: the root is hidden and the top nodes have handles.
   *
   * @param tree The tree.
   */
  public static void configure(TreeTableTree tree) {
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
  }

  /**
   * @param tree A tree.
   * @return The paths selected, an empty array if none.
   */
  public static TreePath[] getSelectedPaths(JTree tree) {
    TreePath[] p = tree.getSelectionPaths();
    return p == null ? new TreePath[0] : p;
  }
}
