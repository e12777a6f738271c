package ro.dalvetec.exml.xmlmodel.impl;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.xmlmodel.XmlNode;
import ro.dalvetec.exml.xmlmodel.XmlNodeList;

/**
 * A node of the XML model with its parent and its children.
 */
abstract class AbstractNode implements XmlNode, XmlNodeList {
  /** The parent, <code>null</code> if none. */
  private XmlNode parent;
  /** The children. */
  private final List<XmlNode> children = new ArrayList<>(0);

  @Override
  public XmlNode getParent() {
    return parent;
  }

  /**
   * Adds a child after the others and makes this node its parent.
   *
   * @param child The child.
   */
  void addChild(XmlNode child) {
    if (child instanceof AbstractNode) {
      ((AbstractNode) child).parent = this;
    }
    children.add(child);
  }

  @Override
  public int indexOf(XmlNode child) {
    return children.indexOf(child);
  }

  @Override
  public XmlNodeList getChildNodes() {
    return this;
  }

  @Override
  public int getLength() {
    return children.size();
  }

  @Override
  public XmlNode item(int i) {
    return children.get(i);
  }
}
