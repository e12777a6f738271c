package ro.dalvetec.xml.xpath;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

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
}
