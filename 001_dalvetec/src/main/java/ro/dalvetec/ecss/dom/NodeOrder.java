package ro.dalvetec.ecss.dom;

import java.util.Comparator;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The document order of nodes.
 */
public class NodeOrder {
  /**
   * The order of the nodes in the document: by start offset, and a node before the nodes inside
   * it (the larger end offset first).
   */
  private static final Comparator<AuthorNode> DOCUMENT_ORDER = (a, b) -> {
    int cmp = Integer.compare(a.getStartOffset(), b.getStartOffset());
    return cmp != 0 ? cmp : Integer.compare(b.getEndOffset(), a.getEndOffset());
  };

  /**
   * @return The comparator of nodes by document order.
   */
  public static Comparator<AuthorNode> comparator() {
    return DOCUMENT_ORDER;
  }
}
