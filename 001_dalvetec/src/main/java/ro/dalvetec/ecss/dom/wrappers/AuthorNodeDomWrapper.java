package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.NodeList;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author node dom wrapper.
 */
public class AuthorNodeDomWrapper {
  /** The current node. */
  public Object currentNode;

  /** The ser info. */
  public Object serInfo;

  /** The value. */
  private Object value;

  /** The author document. */
  private AuthorDocument authorDocument;

  /** The value2. */
  private int value2;

  /** The serialization info. */
  private SerializationInfo serializationInfo;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public AuthorNodeDomWrapper(Object value, AuthorDocument authorDocument, int value2, SerializationInfo serializationInfo, boolean flag) {
    this.value = value;
    this.authorDocument = authorDocument;
    this.value2 = value2;
    this.serializationInfo = serializationInfo;
    this.flag = flag;
  }

  /**
   * Constructor.
   */
  public AuthorNodeDomWrapper() {
  }

  /**
   * Gets the child nodes.
   */
  public NodeList getChildNodes() {
    return null;
  }

  /**
   * Gets the wrapped author node.
   */
  public AuthorNode getWrappedAuthorNode() {
    return null;
  }

  /**
   * Has child nodes.
   */
  public boolean hasChildNodes() {
    return false;
  }
}
