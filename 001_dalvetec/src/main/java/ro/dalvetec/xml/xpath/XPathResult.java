package ro.dalvetec.xml.xpath;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.dom.location.NodeRange;
import ro.dalvetec.basic.xml.dom.location.SyntacticRange;

/**
 * What an XPath expression gave: nodes, or atomic values (strings, numbers, booleans).
 */
public class XPathResult {

  private final List<Object> results;

  /**
   * @param results The items, in order.
   */
  public XPathResult(List<Object> results) {
    this.results = results;
  }

  /** @return Every item, nodes and values. */
  public List<Object> getResults() {
    return results;
  }

  /** @return The nodes among the items. */
  public List<Node> getNodes() {
    List<Node> nodes = new ArrayList<Node>();
    for (Object o : results) {
      if (o instanceof Node) {
        nodes.add((Node) o);
      }
    }
    return nodes;
  }

  /**
   * @param node A node of a document parsed with locations (LocationDomParser).
   * @return The line where the node starts, or -1 when it has no location.
   */
  public int getStartLine(Node node) {
    SyntacticRange r = getStartRange(node);
    return r != null ? r.getStartLine() : -1;
  }

  /**
   * @param node A node of a document parsed with locations.
   * @return The column where the node starts, or -1 when it has no location.
   */
  public int getStartColumn(Node node) {
    SyntacticRange r = getStartRange(node);
    return r != null ? r.getStartColumn() : -1;
  }

  /**
   * @param node A node of a document parsed with locations.
   * @return The line where the node ends (its end tag for an element), or -1.
   */
  public int getEndLine(Node node) {
    SyntacticRange r = getEndRange(node);
    return r != null ? r.getEndLine() : -1;
  }

  /**
   * @param node A node of a document parsed with locations.
   * @return The column where the node ends (its end tag for an element), or -1.
   */
  public int getEndColumn(Node node) {
    SyntacticRange r = getEndRange(node);
    return r != null ? r.getEndColumn() : -1;
  }

  /**
   * @return The range of the start of the node, from its location data.
   */
  private static SyntacticRange getStartRange(Node node) {
    Object data = node != null ? node.getUserData(NodeRange.LOCATION_DATA) : null;
    return data instanceof NodeRange ? ((NodeRange) data).getSyntacticRange() : null;
  }

  /**
   * @return The range of the end of the node: its end tag when it has one, else its start range.
   */
  private static SyntacticRange getEndRange(Node node) {
    Object data = node != null ? node.getUserData(NodeRange.LOCATION_DATA) : null;
    if (data instanceof NodeRange) {
      NodeRange range = (NodeRange) data;
      return range.getEndElementSyntacticRange() != null ? range.getEndElementSyntacticRange()
          : range.getSyntacticRange();
    }
    return null;
  }
}
