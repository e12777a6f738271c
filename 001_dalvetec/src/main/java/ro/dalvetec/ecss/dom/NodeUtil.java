package ro.dalvetec.ecss.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Finds nodes of an author document and tells what can be done with them.
 */
public class NodeUtil {
  /**
   * @param document The document (a {@link ContainerNode}).
   * @param startOffset The start offset of a range.
   * @param endOffset The end offset of the range, inclusive.
   * @return The deepest node that holds the whole range, markers included; <code>null</code> if
   * the document does not hold it.
   */
  public static AuthorNode findNode(Object document, int startOffset, int endOffset) {
    if (!(document instanceof ContainerNode)) {
      return null;
    }
    for (AuthorNode n = AuthorReferenceUtil.getNodeAt((ContainerNode) document, startOffset); n != null;
        n = n.getParent()) {
      if (n.getStartOffset() <= startOffset && endOffset <= n.getEndOffset()) {
        return n;
      }
    }
    return null;
  }

  /**
   * @param authorNode A node.
   * @return The nodes from the top of its tree (the document) down to the node itself.
   */
  public static Object[] getPathElements(AuthorNode authorNode) {
    List<AuthorNode> path = new ArrayList<>();
    for (AuthorNode n = authorNode; n != null; n = n.getParent()) {
      path.add(n);
    }
    Collections.reverse(path);
    return path.toArray();
  }

  /**
   * @param authorNode A node.
   * @param defaultEditable What to answer for a node of a reference that does not say whether its
   * content is editable.
   * @return <code>false</code> if the node is read-only content of an expanded reference.
   */
  public static boolean isEditable(AuthorNode authorNode, boolean defaultEditable) {
    return !(authorNode instanceof AuthorParentNode)
        || AuthorReferenceUtil.isEditable((AuthorParentNode) authorNode, defaultEditable);
  }
}
