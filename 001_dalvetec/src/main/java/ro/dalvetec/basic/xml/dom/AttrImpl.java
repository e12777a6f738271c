package ro.dalvetec.basic.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A DOM implementation of {@link Attr} interface.
 * 
 */
public class AttrImpl extends AttrAdapter {
  
  /**
   * Attribute name.
   */
  private String name;
  /**
   * Attribute value.
   */
  private String value;
  /**
   * Owner element.
   */
  private Element ownerElement;
  /**
   * Owner document.
   */
  private Document ownerDocument;
  
  /**
   * Constructor that collects the necessary information in order to return
   * the corresponding methods of {@link Attr} API implemented by this class.
   * 
   * @param name          The attribute name
   * @param value         The attribute value
   * @param ownerElement  The owner element.
   * @param ownerDocument The owner document.
   */
  public AttrImpl(String name, String value, Element ownerElement, Document ownerDocument) {
    // Arguments are stored as given with no null check; the getters return null when null was
    // passed.
    super();
    this.name = name;
    this.value = value;
    this.ownerElement = ownerElement;
    this.ownerDocument = ownerDocument;
  }

  /**
   * @see org.w3c.dom.Attr#getName()
   */
  public String getName() {
    return this.name;
  }

  /**
   * @see org.w3c.dom.Attr#getValue()
   */
  public String getValue() {
    return this.value;
  }

  /**
   * @see org.w3c.dom.Attr#getOwnerElement()
   */
  public Element getOwnerElement() {
    return this.ownerElement;
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#getNodeValue()
   */
  public String getNodeValue() {    
    // Node value and node name delegate to the Attr accessors so both views of the attribute
    // always agree.
    return getValue();
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#getNodeName()
   */
  public String getNodeName() {
    return getName();
  }

  /**
   * @see org.w3c.dom.Node#getNodeType()
   */
  public short getNodeType() {
    // Fixed to ATTRIBUTE_NODE so code that switches on node type treats this as an attribute.
    return ATTRIBUTE_NODE;
  }
  
  /**
   * For debugging only.
   */
  public String toString() {
    // The format is "Name : a, val : b" for name a and value b.
    StringBuffer buf = new StringBuffer();
    buf.append("Name : ");
    buf.append(this.name);
    buf.append(", val : ");
    buf.append(this.value);
    return buf.toString();
  }

  /** 
   * @see org.w3c.dom.Node#getOwnerDocument()
   */
  public Document getOwnerDocument() {
    // Returns the document given at construction; it is not derived from the owner element.
    return this.ownerDocument;
  }

}
