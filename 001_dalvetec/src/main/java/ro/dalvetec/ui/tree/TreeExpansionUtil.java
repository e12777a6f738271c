package ro.dalvetec.ui.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree expansion util.
 */
public class TreeExpansionUtil {

  /**
   * Private constructor, static access only.
   */
  private TreeExpansionUtil() {
  }

  /**
   * Expands a node of a tree and all the nodes under it.
   *
   * @param tree The tree.
   * @param path The path of the node.
   */
  public static void expandAll(JTree tree, TreePath path) {
    if (path == null) {
      return;
    }
    tree.expandPath(path);
    TreeModel model = tree.getModel();
    Object node = path.getLastPathComponent();
    int count = model.getChildCount(node);
    for (int i = 0; i < count; i++) {
      Object child = model.getChild(node, i);
      if (!model.isLeaf(child)) {
        expandAll(tree, path.pathByAddingChild(child));
      }
    }
  }
}
