package ro.dalvetec.exml.xmlmodel.impl;

import ro.dalvetec.exml.xmlmodel.XmlDocument;
import ro.dalvetec.exml.xmlmodel.XmlElement;
import ro.dalvetec.exml.xmlmodel.XmlNode;
import ro.dalvetec.exml.xmlmodel.XmlNodeList;

/**
 * An element of the XML model.
 */
public class ElementNode extends AbstractNode implements XmlElement {
  /** The name. */
  private final String name;

  /**
   * Constructor.
   * @param name The name.
   */
  public ElementNode(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public int getNodeType() {
    return ELEMENT_NODE;
  }

  @Override
  public void appendChild(XmlNode child) {
    addChild(child);
  }

  /**
   * @return The children of this element, in order.
   */
  public XmlNodeList getChildren() {
    return getChildNodes();
  }

  @Override
  public XmlDocument getDocument() {
    XmlNode node = getParent();
    while (node != null && !(node instanceof XmlDocument)) {
      node = node.getParent();
    }
    return (XmlDocument) node;
  }

  @Override
  public String toString() {
    return name;
  }
}
