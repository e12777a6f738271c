package ro.dalvetec.exml.schemadiagram.nodes;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

import ro.dalvetec.basic.xml.dom.AttrAdapter;
import ro.dalvetec.outline.xml.Attribute;

/**
 * Adapter for {@link org.w3c.dom.Attr}.
 */
public class AttributeNode extends AttrAdapter {
  
  /**
   * The reference attribute.
   */
  private Attribute attribute;
  
  /**
   * Owner element. 
   */
  private Element ownerElement;
  
  /**
   * Constructor.
   * 
   * @param attribute The reference attribute.
   * @param ownerElement The owner element.
   */
  public AttributeNode(Attribute attribute, Element ownerElement) {
    // The Attribute is wrapped, not copied. Name and value are read from it on every call.
    this.attribute = attribute;
    this.ownerElement = ownerElement;
  }

  /**
   * @see org.w3c.dom.Attr#getName()
   */
  public String getName() {
    // This is the qualified name with any prefix, for example "xml:lang".
    return attribute.getQName();
  }
   
  /**
   * @see org.w3c.dom.Attr#getValue()
   */
  public String getValue() {
    return attribute.getValue();
  }

  /**
   * @see org.w3c.dom.Attr#getOwnerElement()
   */
  public Element getOwnerElement() {
    return ownerElement;
  }
  
  /**
   * @see org.w3c.dom.Node#getNodeValue()
   */
  public String getNodeValue() throws DOMException {
    // As DOM Attr requires, the node value is the attribute value and the node name is the
    // attribute name.
    return getValue();
  }
  
  /**
   * @see org.w3c.dom.Node#getNodeName()
   */
  public String getNodeName() {
    return getName();
  }
  
  /**
   * @see org.w3c.dom.Node#getNodeType()
   */
  public short getNodeType() {
    return ATTRIBUTE_NODE;
  }
}
