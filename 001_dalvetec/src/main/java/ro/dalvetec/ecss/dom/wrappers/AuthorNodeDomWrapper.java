package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.NodeList;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author node dom wrapper.
 */
public class AuthorNodeDomWrapper {
  /** The basic xml util. */
  public ComponentDescriptor BasicXmlUtil;

  /** The current node. */
  public Object currentNode;

  /** The ser info. */
  public Object serInfo;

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
