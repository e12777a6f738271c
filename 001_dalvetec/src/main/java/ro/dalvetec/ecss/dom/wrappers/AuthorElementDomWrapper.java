package ro.dalvetec.ecss.dom.wrappers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * A read-only DOM view of an element of the author document, with its attributes.
 */
public class AuthorElementDomWrapper extends AuthorNodeDomWrapper implements Element {
  /** The wrapped element. */
  private final AuthorElement element;

  /** The attributes, wrapped when first asked for. */
  private List<Attr> attributes;

  /**
   * Constructor.
   *
   * @param element The wrapped element.
   * @param parent The parent node.
   * @param index The place of the element among the children of its parent.
   * @param serInfo What the view leaves out.
   * @param withoutMarkers <code>true</code> when the persistent markers are not shown.
   */
  public AuthorElementDomWrapper(AuthorElement element, Node parent, int index,
      SerializationInfo serInfo, boolean withoutMarkers) {
    super(parent, element, index, serInfo, withoutMarkers);
    this.element = element;
  }

  @Override
  public AuthorElement getWrappedAuthorNode() {
    return element;
  }

  @Override
  public short getNodeType() {
    return ELEMENT_NODE;
  }

  @Override
  public String getNodeName() {
    return element.getName();
  }

  @Override
  public String getTagName() {
    return element.getName();
  }

  @Override
  public String getNamespaceURI() {
    String namespace = element.getNamespace();
    return namespace != null && !namespace.isEmpty() ? namespace : null;
  }

  @Override
  public String getPrefix() {
    String name = element.getName();
    int colon = name.indexOf(':');
    return colon > 0 ? name.substring(0, colon) : null;
  }

  /**
   * @return The attributes, in the document order or, when asked, in the order of their names.
   */
  private List<Attr> attributes() {
    if (attributes == null) {
      attributes = new ArrayList<Attr>();
      String[] names = new String[element.getAttributesCount()];
      for (int i = 0; i < names.length; i++) {
        names[i] = element.getAttributeAtIndex(i);
      }
      if (serInfo.ignoreAttributesOrder) {
        Arrays.sort(names);
      }
      for (String name : names) {
        AttrValue value = element.getAttribute(name);
        if (value != null) {
          attributes.add(new AuthorAttrDomWrapper(this, name, value));
        }
      }
    }
    return attributes;
  }

  @Override
  public NamedNodeMap getAttributes() {
    final List<Attr> list = attributes();
    return new NamedNodeMap() {
      @Override
      public Node getNamedItem(String name) {
        return getAttributeNode(name);
      }

      @Override
      public Node setNamedItem(Node arg) throws DOMException {
        throw readOnly();
      }

      @Override
      public Node removeNamedItem(String name) throws DOMException {
        throw readOnly();
      }

      @Override
      public Node item(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
      }

      @Override
      public int getLength() {
        return list.size();
      }

      @Override
      public Node getNamedItemNS(String namespaceURI, String localName) {
        return getAttributeNodeNS(namespaceURI, localName);
      }

      @Override
      public Node setNamedItemNS(Node arg) throws DOMException {
        throw readOnly();
      }

      @Override
      public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
        throw readOnly();
      }
    };
  }

  @Override
  public boolean hasAttributes() {
    return !attributes().isEmpty();
  }

  @Override
  public String getAttribute(String name) {
    Attr attr = getAttributeNode(name);
    return attr != null ? attr.getValue() : "";
  }

  @Override
  public Attr getAttributeNode(String name) {
    for (Attr attr : attributes()) {
      if (attr.getName().equals(name)) {
        return attr;
      }
    }
    return null;
  }

  @Override
  public boolean hasAttribute(String name) {
    return getAttributeNode(name) != null;
  }

  @Override
  public String getAttributeNS(String namespaceURI, String localName) {
    Attr attr = getAttributeNodeNS(namespaceURI, localName);
    return attr != null ? attr.getValue() : "";
  }

  @Override
  public Attr getAttributeNodeNS(String namespaceURI, String localName) {
    String namespace = namespaceURI != null ? namespaceURI : "";
    for (Attr attr : attributes()) {
      String attrNamespace = attr.getNamespaceURI() != null ? attr.getNamespaceURI() : "";
      if (localName.equals(attr.getLocalName()) && namespace.equals(attrNamespace)) {
        return attr;
      }
    }
    return null;
  }

  @Override
  public boolean hasAttributeNS(String namespaceURI, String localName) {
    return getAttributeNodeNS(namespaceURI, localName) != null;
  }

  @Override
  public NodeList getElementsByTagName(String name) {
    List<Node> found = new ArrayList<Node>();
    collectElements(this, name, null, null, found);
    return new AuthorNodeList(found.toArray(new Node[found.size()]));
  }

  @Override
  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
    List<Node> found = new ArrayList<Node>();
    collectElements(this, null, namespaceURI != null ? namespaceURI : "", localName, found);
    return new AuthorNodeList(found.toArray(new Node[found.size()]));
  }

  /**
   * Collects the descendant elements with a name, "*" for all.
   */
  private static void collectElements(Node node, String name, String namespace, String localName,
      List<Node> found) {
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (child.getNodeType() == ELEMENT_NODE) {
        boolean matches;
        if (name != null) {
          matches = "*".equals(name) || name.equals(child.getNodeName());
        } else {
          String childNamespace = child.getNamespaceURI() != null ? child.getNamespaceURI() : "";
          matches = ("*".equals(namespace) || namespace.equals(childNamespace))
              && ("*".equals(localName) || localName.equals(child.getLocalName()));
        }
        if (matches) {
          found.add(child);
        }
        collectElements(child, name, namespace, localName, found);
      }
    }
  }

  @Override
  public TypeInfo getSchemaTypeInfo() {
    return null;
  }

  @Override
  public void setAttribute(String name, String value) throws DOMException {
    throw readOnly();
  }

  @Override
  public void removeAttribute(String name) throws DOMException {
    throw readOnly();
  }

  @Override
  public Attr setAttributeNode(Attr newAttr) throws DOMException {
    throw readOnly();
  }

  @Override
  public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
    throw readOnly();
  }

  @Override
  public void setAttributeNS(String namespaceURI, String qualifiedName, String value)
      throws DOMException {
    throw readOnly();
  }

  @Override
  public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
    throw readOnly();
  }

  @Override
  public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
    throw readOnly();
  }

  @Override
  public void setIdAttribute(String name, boolean isId) throws DOMException {
    throw readOnly();
  }

  @Override
  public void setIdAttributeNS(String namespaceURI, String localName, boolean isId)
      throws DOMException {
    throw readOnly();
  }

  @Override
  public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
    throw readOnly();
  }
}
