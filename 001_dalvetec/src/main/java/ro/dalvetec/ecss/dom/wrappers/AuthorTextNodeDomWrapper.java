package ro.dalvetec.ecss.dom.wrappers;

import javax.swing.text.BadLocationException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author text node dom wrapper.
 */
public class AuthorTextNodeDomWrapper {
  /** The node. */
  private Node node;

  /** The value. */
  private Object value;

  /** The value2. */
  private int value2;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public AuthorTextNodeDomWrapper(Node node, Object value, int value2, boolean flag) {
    this.node = node;
    this.value = value;
    this.value2 = value2;
    this.flag = flag;
  }

  /**
   * Constructor.
   */
  public AuthorTextNodeDomWrapper() {
  }

  /**
   * Gets the text internal.
   */
  protected String getTextInternal() throws BadLocationException {
    return null;
  }

  /**
   * Gets the start.
   */
  public int getStart() {
    return value2;
  }

  /**
   * Gets the end.
   */
  public int getEnd() {
    return value2;
  }

  /**
   * Gets the data.
   */
  public String getData() throws DOMException {
    return null;
  }

  /**
   * Gets the length.
   */
  public int getLength() {
    return value2;
  }

  /**
   * Gets the node value.
   */
  public String getNodeValue() throws DOMException {
    return null;
  }

  /**
   * Gets the wrapped author node.
   */
  public AuthorNode getWrappedAuthorNode() {
    return null;
  }

  /**
   * Gets the next sibling.
   */
  public Node getNextSibling() {
    return node;
  }

  /**
   * Gets the parent node.
   */
  public Object getParentNode() {
    return value;
  }

  /**
   * Gets the previous sibling.
   */
  public Node getPreviousSibling() {
    return node;
  }
}
