package ro.dalvetec.outline;

import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreeModel;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Helpers for the outline of an author document.
 */
public class OutlineUtil {
  /**
   * The node to select in the outline once the given nodes are deleted: the next sibling of the
   * last one that is not deleted too, else the previous sibling of the first one, else the parent
   * of the first one.
   *
   * @param outlineTree The outline.
   * @param nodes The nodes to delete, in document order.
   * @return The node to select, <code>null</code> if there is none.
   */
  public static AuthorNode resolveNode(OutlineTree outlineTree, AuthorNode[] nodes) {
    if (nodes == null || nodes.length == 0) {
      return null;
    }
    List<AuthorNode> deleted = Arrays.asList(nodes);
    TreeModel model = outlineTree.getModel();
    AuthorNode first = nodes[0];
    AuthorNode parent = first.getParent();
    if (parent == null) {
      return null;
    }
    AuthorNode last = nodes[nodes.length - 1];
    if (last.getParent() == parent) {
      for (int i = model.getIndexOfChild(parent, last) + 1; i > 0 && i < model.getChildCount(parent); i++) {
        Object sibling = model.getChild(parent, i);
        if (!deleted.contains(sibling)) {
          return (AuthorNode) sibling;
        }
      }
    }
    for (int i = model.getIndexOfChild(parent, first) - 1; i >= 0; i--) {
      Object sibling = model.getChild(parent, i);
      if (!deleted.contains(sibling)) {
        return (AuthorNode) sibling;
      }
    }
    return parent;
  }
}
