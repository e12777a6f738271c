package ro.dalvetec.ui.tree.state;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Finds the paths of nodes in tree models.
 */
public class StateChanger {

  /**
   * Private constructor, static access only.
   */
  private StateChanger() {
  }

  /**
   * Finds the path of a node, searching the model from its root (depth first).
   *
   * @param model The model.
   * @param node  The node.
   * @return The path from the root to the node, null if the node is not in the model.
   */
  public static TreePath getPath(TreeModel model, Object node) {
    Object root = model.getRoot();
    if (root == null) {
      return null;
    }
    return find(model, new TreePath(root), node);
  }

  /**
   * @param model The model.
   * @param path  The path searched under.
   * @param node  The node.
   * @return The path of the node, null if not under the path.
   */
  private static TreePath find(TreeModel model, TreePath path, Object node) {
    Object last = path.getLastPathComponent();
    if (last == node || last.equals(node)) {
      return path;
    }
    int n = model.getChildCount(last);
    for (int i = 0; i < n; i++) {
      TreePath found = find(model, path.pathByAddingChild(model.getChild(last, i)), node);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
