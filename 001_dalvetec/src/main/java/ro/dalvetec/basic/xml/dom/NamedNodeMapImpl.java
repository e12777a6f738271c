package ro.dalvetec.basic.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.NotImplementedMethodException;

/**
 * A DOM implementation of {@link NamedNodeMap} interface.
 * <p/>
 * Only {@link #getNamedItem(String)}, {@link #getLength()} and {@link #item(int)}
 * methods are implemented.
 * 
 */
public class NamedNodeMapImpl
        implements NamedNodeMap {

  /**
   * The attribute list.
   */
  private Attr[] nodeList;
  
  /**
   * Constructor.
   * 
   * @param attrs The attributes to be managed.
   */
  public NamedNodeMapImpl(Attr[] attrs) {
    super();
    // The array is kept, not copied, so later changes to the caller's array show through this map
    // until addAttributes replaces it. A null array makes every method throw NullPointerException.
    this.nodeList = attrs;
  }

  /**
   * @see org.w3c.dom.NamedNodeMap#getNamedItem(java.lang.String)
   */
  public Node getNamedItem(String name) {
    Node result = null;
    // Linear scan in array order: with duplicate names the first match wins. A null name or a null
    // entry throws NullPointerException.
    for (int i = 0; i < nodeList.length; i++) {
      Attr attr = nodeList[i];
      if (name.equals(attr.getName())) {
        result = attr;
        break;
      }
    }
    return result;
  }

  /**
   * @see org.w3c.dom.NamedNodeMap#setNamedItem(org.w3c.dom.Node)
   */
  public Node setNamedItem(Node node)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented.");
  }

  /**
   * @see org.w3c.dom.NamedNodeMap#removeNamedItem(java.lang.String)
   */
  public Node removeNamedItem(String name)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented.");
  }

  /**
   * @see org.w3c.dom.NamedNodeMap#item(int)
   */
  public Node item(int index) {
    // No bounds check; an index outside 0 to getLength()-1 throws ArrayIndexOutOfBoundsException.
    return nodeList[index];
  }

  /**
   * @see org.w3c.dom.NamedNodeMap#getLength()
   */
  public int getLength() {
    return nodeList.length;
  }

  /**
   * @see org.w3c.dom.NamedNodeMap#getNamedItemNS(java.lang.String, java.lang.String)
   */
  public Node getNamedItemNS(String namespaceURI, String localName) {
    throw new NotImplementedMethodException("Not implemented.");
  }

  /**
   * @see org.w3c.dom.NamedNodeMap#setNamedItemNS(org.w3c.dom.Node)
   */
  public Node setNamedItemNS(Node node)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented.");
  }

  /**
   * @see org.w3c.dom.NamedNodeMap#removeNamedItemNS(java.lang.String, java.lang.String)
   */
  public Node removeNamedItemNS(String namespaceURI, String localName)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented.");
  }

  /**
   * Adds attributes to this node.
   * 
   * @param attributes The list of attributes to add.
   */
  public void addAttributes(Attr[] attributes) {
    // Combined length keeps old attributes first, e.g. 2 existing plus 3 added gives 5. Names are
    // not checked for duplicates, so getNamedItem keeps returning the earlier one.
    Attr[] newAttr = new Attr[nodeList.length + attributes.length];
    System.arraycopy(nodeList, 0, newAttr, 0, nodeList.length);
    System.arraycopy(attributes, 0, newAttr, nodeList.length, attributes.length);
    nodeList = newAttr;
  }

}
