package ro.dalvetec.ecss.dom.wrappers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * A read-only W3C DOM view of a node of the author document, so that XPath and the DOM based
 * tools (such as the comparison of documents) work on it. The children are wrapped when they are
 * first asked for; the content of references is shown in place of the references.
 */
public abstract class AuthorNodeDomWrapper implements Node {
  /** The type of the CDATA sections of the author document. */
  private static final int NODE_TYPE_CDATA = 4;

  /** The empty list of the leaf nodes. */
  public final NodeList EMPTY_NODE_LIST = new AuthorNodeList(new Node[0]);

  /** The wrapped node; <code>null</code> for nodes built from a string. */
  public AuthorNode currentNode;

  /** What the view leaves out. */
  public SerializationInfo serInfo;

  /** The parent node; <code>null</code> for the document. */
  private final Node parent;

  /** The place of the node among the children of its parent, or -1. */
  private final int index;

  /** <code>true</code> when the persistent markers are not shown. */
  private final boolean withoutMarkers;

  /** The children, wrapped when first asked for. */
  private AuthorNodeList children;

  /** The data of the users of the node. */
  private Map<String, Object> userData;

  /**
   * Constructor.
   *
   * @param parent The parent node; <code>null</code> for the document.
   * @param node The wrapped node.
   * @param index The place of the node among the children of its parent, or -1.
   * @param serInfo What the view leaves out.
   * @param withoutMarkers <code>true</code> when the persistent markers are not shown.
   */
  public AuthorNodeDomWrapper(Node parent, AuthorNode node, int index, SerializationInfo serInfo,
      boolean withoutMarkers) {
    this.parent = parent;
    this.currentNode = node;
    this.index = index;
    this.serInfo = serInfo != null ? serInfo : SerializationInfo.ALL_DISABLED;
    this.withoutMarkers = withoutMarkers;
  }

  /**
   * @return The wrapped node; <code>null</code> for nodes built from a string.
   */
  public AuthorNode getWrappedAuthorNode() {
    return currentNode;
  }

  /**
   * @return The place of the node among the children of its parent, or -1.
   */
  public int getIndex() {
    return index;
  }

  /**
   * @see org.w3c.dom.Node#getChildNodes()
   */
  @Override
  public NodeList getChildNodes() {
    if (children == null) {
      List<Node> wrapped = new ArrayList<Node>();
      if (currentNode instanceof AuthorParentNode) {
        wrapChildren((AuthorParentNode) currentNode, wrapped);
      }
      children = new AuthorNodeList(wrapped.toArray(new Node[wrapped.size()]));
    }
    return children;
  }

  /**
   * Wraps the children of a node, the content of the references in their place.
   *
   * @param node The node.
   * @param wrapped Receives the wrappers.
   */
  private void wrapChildren(AuthorParentNode node, List<Node> wrapped) {
    List<AuthorNode> content = node instanceof ContainerNode
        ? AuthorReferenceUtil.getNodesWithText((ContainerNode) node) : node.getContentNodes();
    if (content == null) {
      return;
    }
    for (AuthorNode child : content) {
      switch (child.getType()) {
        case AuthorNode.NODE_TYPE_ELEMENT:
          wrapped.add(new AuthorElementDomWrapper((AuthorElement) child, this, wrapped.size(),
              serInfo, withoutMarkers));
          break;
        case AuthorNode.NODE_TYPE_TEXT:
          if (!serInfo.ignoreWhitespace || !isBlank(child)) {
            wrapped.add(new AuthorTextNodeDomWrapper(this, child, wrapped.size(),
                serInfo.usage == SerializationInfo.Usage.XQUERY_UPDATE));
          }
          break;
        case AuthorNode.NODE_TYPE_COMMENT:
          if (!serInfo.ignoreComments) {
            wrapped.add(new AuthorCommentDomWrapper(this, child, wrapped.size(), false));
          }
          break;
        case NODE_TYPE_CDATA:
          wrapped.add(new AuthorCdataNodeDomWrapper(this, child, wrapped.size(), false));
          break;
        case AuthorNode.NODE_TYPE_REFERENCE:
          if (child instanceof AuthorParentNode) {
            wrapChildren((AuthorParentNode) child, wrapped);
          }
          break;
        default:
          // Processing instructions and the other nodes have no DOM view.
          break;
      }
    }
  }

  /**
   * @param node A text node.
   * @return <code>true</code> if it holds only white space.
   */
  private static boolean isBlank(AuthorNode node) {
    try {
      String text = node.getTextContent();
      return text == null || text.trim().isEmpty();
    } catch (BadLocationException e) {
      return false;
    }
  }

  @Override
  public boolean hasChildNodes() {
    return getChildNodes().getLength() > 0;
  }

  @Override
  public Node getParentNode() {
    return parent;
  }

  @Override
  public Node getFirstChild() {
    return getChildNodes().item(0);
  }

  @Override
  public Node getLastChild() {
    NodeList list = getChildNodes();
    return list.item(list.getLength() - 1);
  }

  /**
   * @param offset 1 for the next sibling, -1 for the previous one.
   * @return The sibling, or <code>null</code>.
   */
  private Node getSibling(int offset) {
    if (parent == null) {
      return null;
    }
    NodeList siblings = parent.getChildNodes();
    for (int i = 0; i < siblings.getLength(); i++) {
      if (siblings.item(i) == this) {
        return siblings.item(i + offset);
      }
    }
    return null;
  }

  @Override
  public Node getPreviousSibling() {
    return getSibling(-1);
  }

  @Override
  public Node getNextSibling() {
    return getSibling(1);
  }

  @Override
  public NamedNodeMap getAttributes() {
    return null;
  }

  @Override
  public boolean hasAttributes() {
    return false;
  }

  @Override
  public Document getOwnerDocument() {
    Node node = parent;
    while (node != null && !(node instanceof Document)) {
      node = node.getParentNode();
    }
    return (Document) node;
  }

  @Override
  public String getNodeValue() throws DOMException {
    return null;
  }

  @Override
  public void setNodeValue(String nodeValue) throws DOMException {
    throw readOnly();
  }

  @Override
  public String getNamespaceURI() {
    return null;
  }

  @Override
  public String getPrefix() {
    return null;
  }

  @Override
  public void setPrefix(String prefix) throws DOMException {
    throw readOnly();
  }

  @Override
  public String getLocalName() {
    String name = getNodeName();
    int colon = name != null ? name.indexOf(':') : -1;
    return colon >= 0 ? name.substring(colon + 1) : name;
  }

  @Override
  public String getBaseURI() {
    if (currentNode != null && currentNode.getXMLBaseURL() != null) {
      return currentNode.getXMLBaseURL().toExternalForm();
    }
    AuthorDocument document = currentNode != null ? currentNode.getOwnerDocument() : null;
    return document != null ? document.getSystemID() : null;
  }

  @Override
  public String getTextContent() throws DOMException {
    try {
      return currentNode != null ? currentNode.getTextContent() : null;
    } catch (BadLocationException e) {
      throw new DOMException(DOMException.INVALID_STATE_ERR, e.getMessage());
    }
  }

  @Override
  public void setTextContent(String textContent) throws DOMException {
    throw readOnly();
  }

  @Override
  public Node insertBefore(Node newChild, Node refChild) throws DOMException {
    throw readOnly();
  }

  @Override
  public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
    throw readOnly();
  }

  @Override
  public Node removeChild(Node oldChild) throws DOMException {
    throw readOnly();
  }

  @Override
  public Node appendChild(Node newChild) throws DOMException {
    throw readOnly();
  }

  @Override
  public Node cloneNode(boolean deep) {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "The author nodes are not cloned.");
  }

  @Override
  public void normalize() {
    // The view is read-only and its text nodes are already whole.
  }

  @Override
  public boolean isSupported(String feature, String version) {
    return false;
  }

  @Override
  public short compareDocumentPosition(Node other) throws DOMException {
    if (other == this) {
      return 0;
    }
    if (other instanceof AuthorNodeDomWrapper && currentNode != null
        && ((AuthorNodeDomWrapper) other).currentNode != null) {
      AuthorNode node = ((AuthorNodeDomWrapper) other).currentNode;
      if (node.isDescendentOf(currentNode)) {
        return DOCUMENT_POSITION_CONTAINED_BY | DOCUMENT_POSITION_FOLLOWING;
      }
      if (currentNode.isDescendentOf(node)) {
        return DOCUMENT_POSITION_CONTAINS | DOCUMENT_POSITION_PRECEDING;
      }
      return node.getStartOffset() > currentNode.getStartOffset() ? DOCUMENT_POSITION_FOLLOWING
          : DOCUMENT_POSITION_PRECEDING;
    }
    return DOCUMENT_POSITION_DISCONNECTED | DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC;
  }

  @Override
  public boolean isSameNode(Node other) {
    return other == this || other instanceof AuthorNodeDomWrapper && currentNode != null
        && ((AuthorNodeDomWrapper) other).currentNode == currentNode;
  }

  @Override
  public boolean isEqualNode(Node other) {
    return isSameNode(other);
  }

  /**
   * @return The namespaces in scope of the node, or <code>null</code>.
   */
  private NamespaceContext namespaces() {
    AuthorNode node = currentNode;
    if (node == null && parent instanceof AuthorNodeDomWrapper) {
      node = ((AuthorNodeDomWrapper) parent).currentNode;
    }
    return node != null ? node.getNamespaceContext() : null;
  }

  @Override
  public String lookupPrefix(String namespaceURI) {
    NamespaceContext context = namespaces();
    return context != null ? context.getPrefixForNamespace(namespaceURI) : null;
  }

  @Override
  public boolean isDefaultNamespace(String namespaceURI) {
    NamespaceContext context = namespaces();
    String defaultNamespace = context != null ? context.getNamespaceForPrefix("") : null;
    return namespaceURI != null && namespaceURI.equals(defaultNamespace);
  }

  @Override
  public String lookupNamespaceURI(String prefix) {
    NamespaceContext context = namespaces();
    return context != null ? context.getNamespaceForPrefix(prefix != null ? prefix : "") : null;
  }

  @Override
  public Object getFeature(String feature, String version) {
    return null;
  }

  @Override
  public Object setUserData(String key, Object data, UserDataHandler handler) {
    if (userData == null) {
      userData = new HashMap<String, Object>();
    }
    return data != null ? userData.put(key, data) : userData.remove(key);
  }

  @Override
  public Object getUserData(String key) {
    return userData != null ? userData.get(key) : null;
  }

  /**
   * @return The error of a change to the read-only view.
   */
  protected static DOMException readOnly() {
    return new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
        "The DOM view of the author document is read-only.");
  }
}
