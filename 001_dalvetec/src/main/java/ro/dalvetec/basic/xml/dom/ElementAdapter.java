/*
 * Gives an Element base type whose every Element method throws NotImplementedMethodException
 * without reading its arguments, while node behaviour, including name-keyed user data, comes from
 * NodeAdapter. Because the inherited getAttributes and getChildNodes throw as well, a plain
 * ElementAdapter exposes neither attributes nor children. A subclass must override the methods it
 * relies on; NamedNodeMapImpl and NodeListImpl hold attribute and child arrays such a subclass
 * could return.
 */
package ro.dalvetec.basic.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

import ro.dalvetec.basic.util.NotImplementedMethodException;

/**
 * A DOM implementation of {@link Element} interface.
 * 
 */
public class ElementAdapter extends NodeAdapter
        implements Element {

  /**
   * @see org.w3c.dom.Element#getTagName()
   */
  public String getTagName() {
    // No tag name is stored on this type, so even this basic getter has nothing to return.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#getAttribute(java.lang.String)
   */
  public String getAttribute(String name) {
    // Returns no empty string for a missing attribute; present or absent, the lookup throws.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#setAttribute(java.lang.String, java.lang.String)
   */
  public void setAttribute(String name, String value)
          throws DOMException {
    // Nothing is stored; an AttrImpl is tied to an element only through its constructor's owner
    // element argument.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#removeAttribute(java.lang.String)
   */
  public void removeAttribute(String name)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#getAttributeNode(java.lang.String)
   */
  public Attr getAttributeNode(String name) {
    // NamedNodeMapImpl.getNamedItem scans its Attr array by name, but this element holds no such
    // map to search.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#setAttributeNode(org.w3c.dom.Attr)
   */
  public Attr setAttributeNode(Attr newAttr) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#removeAttributeNode(org.w3c.dom.Attr)
   */
  public Attr removeAttributeNode(Attr oldAttr)
          throws DOMException {
    // The given Attr is left untouched, since the exception comes before any change.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#getElementsByTagName(java.lang.String)
   */
  public NodeList getElementsByTagName(String name) {
    // No descendant search runs; NodeListImpl only stores a fixed array and searches nothing
    // itself.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#getAttributeNS(java.lang.String, java.lang.String)
   */
  public String getAttributeNS(String namespaceURI, String localName) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#setAttributeNS(java.lang.String, java.lang.String, java.lang.String)
   */
  public void setAttributeNS(String namespaceURI, String qualifiedName, String value)
          throws DOMException {
    // The namespace forms behave like the plain ones: each throws before the namespace URI, null
    // or not, is read.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#removeAttributeNS(java.lang.String, java.lang.String)
   */
  public void removeAttributeNS(String namespaceURI, String localName)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#getAttributeNodeNS(java.lang.String, java.lang.String)
   */
  public Attr getAttributeNodeNS(String namespaceURI, String localName) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#setAttributeNodeNS(org.w3c.dom.Attr)
   */
  public Attr setAttributeNodeNS(Attr newAttr)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#getElementsByTagNameNS(java.lang.String, java.lang.String)
   */
  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#hasAttribute(java.lang.String)
   */
  public boolean hasAttribute(String name) {
    // A boolean answer such as false is never returned, so callers cannot use this as a cheap
    // presence test.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#hasAttributeNS(java.lang.String, java.lang.String)
   */
  public boolean hasAttributeNS(String namespaceURI, String localName) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#getSchemaTypeInfo()
   */
  public TypeInfo getSchemaTypeInfo() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Element#setIdAttribute(java.lang.String, boolean)
   */
  public void setIdAttribute(String name, boolean isId) throws DOMException {
    // The three setId methods mark no attribute as an ID; AttrImpl has no isId override, so its
    // inherited isId throws too.
    throw new NotImplementedMethodException("Not implemented");    
  }

  /**
   * @see org.w3c.dom.Element#setIdAttributeNode(org.w3c.dom.Attr, boolean)
   */
  public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");    
  }

  /**
   * @see org.w3c.dom.Element#setIdAttributeNS(java.lang.String, java.lang.String, boolean)
   */
  public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");    
  }

}
