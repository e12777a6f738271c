package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.Node;

/**
 * The author node list.
 */
public class AuthorNodeList {
  /** The nodes. */
  private Node[] nodes;

  /**
   * Constructor.
   */
  public AuthorNodeList(Node[] nodes) {
    this.nodes = nodes;
  }

  /**
   * Gets the wrapped list.
   */
  public Object getWrappedList() {
    return null;
  }
}
