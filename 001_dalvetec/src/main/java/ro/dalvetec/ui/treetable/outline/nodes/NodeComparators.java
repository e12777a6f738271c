package ro.dalvetec.ui.treetable.outline.nodes;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ui.treetable.outline.TreeNodeBase;

/**
 * Compares the nodes of the components outlines.
 */
public class NodeComparators {

  /**
   * Private constructor, static access only.
   */
  private NodeComparators() {
  }

  /**
   * Orders two nodes of the same document by where they are in it (line, then column); the
   * nodes that are not positioned compare equal.
   *
   * @param a A node.
   * @param b A node.
   * @return The order.
   */
  public static int compareByDocumentOrder(TreeNodeBase a, TreeNodeBase b) {
    if (a instanceof DocumentPositionedInfo && b instanceof DocumentPositionedInfo) {
      DocumentPositionedInfo pa = (DocumentPositionedInfo) a;
      DocumentPositionedInfo pb = (DocumentPositionedInfo) b;
      int c = Integer.compare(pa.getLine(), pb.getLine());
      return c != 0 ? c : Integer.compare(pa.getColumn(), pb.getColumn());
    }
    return 0;
  }
}
