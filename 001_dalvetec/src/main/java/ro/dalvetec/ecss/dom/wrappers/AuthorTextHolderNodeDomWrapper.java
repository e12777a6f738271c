package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author text holder node dom wrapper.
 */
public class AuthorTextHolderNodeDomWrapper {
  /** The empty_node_list. */
  public NodeList EMPTY_NODE_LIST;

  /** The node. */
  private Node node;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public AuthorTextHolderNodeDomWrapper(Node node, String text) {
    this.node = node;
    this.text = text;
  }

  /** The author node. */
  private AuthorNode authorNode;

  /** The value. */
  private int value;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public AuthorTextHolderNodeDomWrapper(Node node, AuthorNode authorNode, int value, boolean flag) {
    this.node = node;
    this.authorNode = authorNode;
    this.value = value;
    this.flag = flag;
  }

  /**
   * Constructor.
   */
  public AuthorTextHolderNodeDomWrapper() {
  }
}
