package ro.dalvetec.ecss.dom;

import java.util.List;

import ro.dalvetec.ecss.component.editor.NavigationTarget;
import ro.dalvetec.ecss.conditions.ConditionsFilter;
import ro.dalvetec.ecss.css.StylesCache;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Navigation through the editable places of a document.
 */
public class NavigationUtil {
  /**
   * Finds the next element after an offset, in document order, that the navigation can enter:
   * one that the node filter (the profiling conditions, when there is one) does not leave out.
   *
   * @param nodeAtOffset The node at the offset.
   * @param nodeFilter The filter of the nodes the layout leaves out, may be <code>null</code>.
   * @param offset The offset.
   * @param stylesCache The computed styles of the document.
   * @param context Unused context of the search, may be <code>null</code>.
   * @return The target, <code>null</code> when no element follows the offset.
   */
  public static NavigationTarget findNextEditableTarget(AuthorNode nodeAtOffset, Object nodeFilter,
      int offset, StylesCache stylesCache, Object context) {
    AuthorNode root = nodeAtOffset;
    while (root != null && root.getParent() != null) {
      root = root.getParent();
    }
    AuthorNode found = root != null ? findAfter(root, offset,
        nodeFilter instanceof ConditionsFilter ? (ConditionsFilter) nodeFilter : null) : null;
    return found != null ? new NavigationTarget(found) : null;
  }

  /**
   * @param node A node.
   * @param offset The offset.
   * @param filter The filter, may be <code>null</code>.
   * @return The first element of the node's subtree starting after the offset, that the filter
   * accepts with all its ancestors.
   */
  private static AuthorNode findAfter(AuthorNode node, int offset, ConditionsFilter filter) {
    if (filter != null && !filter.isNodeAccepted(node)) {
      return null;
    }
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT && node.getStartOffset() > offset) {
      return node;
    }
    if (node instanceof AuthorParentNode && node.getEndOffset() > offset) {
      List<AuthorNode> children = ((AuthorParentNode) node).getContentNodes();
      for (AuthorNode child : children) {
        AuthorNode found = findAfter(child, offset, filter);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
