package ro.dalvetec.ecss.extensions.api.node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The author node util.
 */
public class AuthorNodeUtil {
  /**
   * Finds the child that holds an offset: one whose start is before it and whose end is at or
   * after it, so an offset on a child's start stays in the parent.
   *
   * @param offset The offset.
   * @param children The children, in document order.
   * @return The index of the child, or -1 when no child holds the offset.
   */
  public static int getChildIndex(int offset, List<AuthorNode> children) {
    int low = 0;
    int high = children.size() - 1;
    while (low <= high) {
      int middle = (low + high) >>> 1;
      AuthorNode child = children.get(middle);
      if (offset <= child.getStartOffset()) {
        high = middle - 1;
      } else if (offset > child.getEndOffset()) {
        low = middle + 1;
      } else {
        return middle;
      }
    }
    return -1;
  }

  /**
   * Gets the first child element.
   *
   * @param authorElement The parent element.
   * @return Its first child that is an element, or <code>null</code>.
   */
  public static AuthorElement getFirstChildElement(AuthorElement authorElement) {
    for (AuthorNode child : authorElement.getContentNodes()) {
      if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        return (AuthorElement) child;
      }
    }
    return null;
  }

  /**
   * Leaves out the nodes that lie inside other nodes of the set.
   *
   * @param set The nodes.
   * @return The nodes of the set that have no ancestor in it.
   */
  public static Collection<AuthorNode> minimizeAuthorCollection(Set<ContainerNode> set) {
    List<AuthorNode> result = new ArrayList<AuthorNode>();
    for (ContainerNode node : set) {
      AuthorNode ancestor = node.getParent();
      while (ancestor != null && !set.contains(ancestor)) {
        ancestor = ancestor.getParent();
      }
      if (ancestor == null) {
        result.add(node);
      }
    }
    return result;
  }
}
