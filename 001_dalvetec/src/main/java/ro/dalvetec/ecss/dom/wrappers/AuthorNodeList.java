package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A fixed list of DOM wrappers.
 */
public class AuthorNodeList implements NodeList {
  /** The nodes. */
  private final Node[] nodes;

  /**
   * Constructor.
   *
   * @param nodes The nodes.
   */
  public AuthorNodeList(Node[] nodes) {
    this.nodes = nodes;
  }

  /**
   * @return The nodes.
   */
  public Node[] getWrappedList() {
    return nodes;
  }

  /**
   * @see org.w3c.dom.NodeList#item(int)
   */
  @Override
  public Node item(int index) {
    return index >= 0 && index < nodes.length ? nodes[index] : null;
  }

  /**
   * @see org.w3c.dom.NodeList#getLength()
   */
  @Override
  public int getLength() {
    return nodes.length;
  }
}
