package ro.dalvetec.basic.xml.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

import ro.dalvetec.basic.util.NotImplementedMethodException;

/**
 * A DOM implementation of {@link Node} interface.
 * <p/>
 * Only some user data methods are implemented. <br>
 * All other methods throw a {@link NotImplementedMethodException}.
 * 
 */
public class NodeAdapter implements Node {
  /**
   * List used by User Data methods.
   */
  private List userDataList;

  /**
   * @see org.w3c.dom.Node#getNodeName()
   */
  public String getNodeName() {
    // Only the user data methods work here; all other Node methods throw the unchecked
    // NotImplementedMethodException. AttrImpl, for example, overrides node name, value, type and
    // owner document.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getNodeValue()
   */
  public String getNodeValue() throws DOMException{
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#setNodeValue(java.lang.String)
   */
  public void setNodeValue(String nodeValue)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getNodeType()
   */
  public short getNodeType() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getParentNode()
   */
  public Node getParentNode() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getChildNodes()
   */
  public NodeList getChildNodes() {
    // getChildNodes throws; a subclass with children has to return its own list, for instance a
    // NodeListImpl.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getFirstChild()
   */
  public Node getFirstChild() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getLastChild()
   */
  public Node getLastChild() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getPreviousSibling()
   */
  public Node getPreviousSibling() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getNextSibling()
   */
  public Node getNextSibling() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getAttributes()
   */
  public NamedNodeMap getAttributes() {
    // getAttributes throws; a subclass that holds attributes has to return its own map, for
    // instance a NamedNodeMapImpl.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getOwnerDocument()
   */
  public Document getOwnerDocument() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
   */
  public Node insertBefore(Node newChild, Node refChild)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
   */
  public Node replaceChild(Node newChild, Node oldChild)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
   */
  public Node removeChild(Node oldChild) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
   */
  public Node appendChild(Node newChild) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#hasChildNodes()
   */
  public boolean hasChildNodes() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#cloneNode(boolean)
   */
  public Node cloneNode(boolean deep) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#normalize()
   */
  public void normalize() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#isSupported(java.lang.String, java.lang.String)
   */
  public boolean isSupported(String feature, String version) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getNamespaceURI()
   */
  public String getNamespaceURI() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getPrefix()
   */
  public String getPrefix() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#setPrefix(java.lang.String)
   */
  public void setPrefix(String prefix) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getLocalName()
   */
  public String getLocalName() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#hasAttributes()
   */
  public boolean hasAttributes() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#setUserData(java.lang.String, java.lang.Object, org.w3c.dom.UserDataHandler)
   */
  public Object setUserData(String name, Object value, UserDataHandler hanlder) {
    // A null value is stored like any other value for this name. The handler is never stored or
    // called.
    if(userDataList == null){
      // Capacity 2 fits exactly one name/value pair.
      userDataList = new ArrayList<>(2);
    }
    // Pairs are appended as name then value at even and odd indexes, the layout getUserData relies
    // on. Setting a name again replaces the value of its existing pair.
    for(int i = 0; i < userDataList.size(); i += 2) {
      if(name == null ? userDataList.get(i) == null : name.equals(userDataList.get(i))) {
        userDataList.set(i + 1, value);
        return value;
      }
    }
    userDataList.add(name);
    userDataList.add(value);
    // Returns the value just stored, not any earlier one.
    return value;
  }

  /**
   * @see org.w3c.dom.Node#setTextContent(java.lang.String)
   */
  public void setTextContent(String textContent) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");    
  }

  /**
   * @see org.w3c.dom.Node#lookupPrefix(java.lang.String)
   */
  public String lookupPrefix(String namespaceURI) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#lookupNamespaceURI(java.lang.String)
   */
  public String lookupNamespaceURI(String prefix) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#isSameNode(org.w3c.dom.Node)
   */
  public boolean isSameNode(Node other) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#isEqualNode(org.w3c.dom.Node)
   */
  public boolean isEqualNode(Node other) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#compareDocumentPosition(org.w3c.dom.Node)
   */
  public short compareDocumentPosition(Node other)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getBaseURI()
   */
  public String getBaseURI() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getFeature(java.lang.String, java.lang.String)
   */
  public Object getFeature(String feature, String version) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getTextContent()
   */
  public String getTextContent() throws DOMException{
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Node#getUserData(java.lang.String)
   */
  public Object getUserData(String name) {
    // The list is null before the first setUserData and after resetUserData; both mean no data.
    if(userDataList != null) {
      int len = userDataList.size();
      // Steps by 2 over name slots only, e.g. size 4 checks indexes 0 and 2 and returns from 1 or
      // 3.
      for(int i = 0; i < len; i += 2) {
        // A null name throws NullPointerException once the list exists. A miss returns null, the
        // same as a stored null.
        if(name.equals(userDataList.get(i))) {
          return userDataList.get(i + 1);
        }
      }
    }
    return null;
  }

  /**
   * @see org.w3c.dom.Node#isDefaultNamespace(java.lang.String)
   */
  public boolean isDefaultNamespace(String namespaceURI) {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  /**
   * Resets user data.
   */
  public void resetUserData() {
    // Drops every pair at once; afterwards getUserData returns null for all names.
    userDataList = null;
  }

}
