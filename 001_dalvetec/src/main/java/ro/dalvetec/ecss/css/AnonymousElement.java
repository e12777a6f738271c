package ro.dalvetec.ecss.css;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.ContentIterator;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * An element without a name standing for a node that is not an element (the document, a
 * reference, a comment, a processing instruction) where the style sheets' selectors are matched:
 * it covers the node's range and content, under the node's parent.
 */
public class AnonymousElement implements AuthorElementBaseInterface {
  /** The parent of the wrapped node, or <code>null</code>. */
  private final AuthorNode parent;

  /** The node the element stands for. */
  private final AuthorNode node;

  /**
   * Constructor.
   *
   * @param parent The parent of the wrapped node, or <code>null</code>.
   * @param node The node the element stands for.
   */
  public AnonymousElement(AuthorNode parent, AuthorNode node) {
    this.parent = parent;
    this.node = node;
  }

  /**
   * @return The empty name: the element is anonymous.
   */
  public String getLocalName() {
    return "";
  }

  /**
   * @return <code>true</code> if the wrapped node has no content nodes.
   */
  public boolean isEmptyCSS3() {
    return getContentNodes().isEmpty();
  }

  /**
   * @return The content nodes of the wrapped node.
   */
  public List<AuthorNode> getContentNodes() {
    return node instanceof AuthorParentNode ? ((AuthorParentNode) node).getContentNodes()
        : Collections.<AuthorNode>emptyList();
  }

  /**
   * @return The parent, when it is an element.
   */
  public AuthorElement getParentElement() {
    return parent instanceof AuthorElement ? (AuthorElement) parent : null;
  }

  /**
   * @return {@link AuthorNode#NODE_TYPE_ELEMENT}: the node is matched as an element.
   */
  public int getType() {
    return NODE_TYPE_ELEMENT;
  }

  /**
   * @return The empty name.
   */
  public String getName() {
    return "";
  }

  /**
   * @return The wrapped node's display name.
   */
  public String getDisplayName() {
    return node.getDisplayName();
  }

  /**
   * @return No namespace.
   */
  public String getNamespace() {
    return null;
  }

  /**
   * @return The namespaces in scope at the parent element, or <code>null</code>.
   */
  public NamespaceContext getNamespaceContext() {
    AuthorElement parentElement = getParentElement();
    return parentElement != null ? parentElement.getNamespaceContext() : null;
  }

  /**
   * @return The parent of the wrapped node.
   */
  public AuthorNode getParent() {
    return parent;
  }

  /**
   * @return The document of the wrapped node.
   */
  public AuthorDocument getOwnerDocument() {
    return node.getOwnerDocument();
  }

  /**
   * @return The start of the wrapped node.
   */
  public int getStartOffset() {
    return node.getStartOffset();
  }

  /**
   * @return The end of the wrapped node.
   */
  public int getEndOffset() {
    return node.getEndOffset();
  }

  /**
   * @return The content of the wrapped node.
   */
  public Content getContent() {
    return node.getContent();
  }

  /**
   * @return The iterator over the wrapped node's content.
   */
  public ContentIterator getContentIterator() {
    return node.getContentIterator();
  }

  /**
   * @return The text of the wrapped node.
   */
  public String getTextContent() throws BadLocationException {
    return node.getTextContent();
  }

  /**
   * @return The base URL of the wrapped node.
   */
  public URL getXMLBaseURL() {
    return node.getXMLBaseURL();
  }

  /**
   * @return <code>true</code> if the wrapped node is the given node or lies in it.
   */
  public boolean isDescendentOf(AuthorNode ancestor) {
    return node == ancestor || node.isDescendentOf(ancestor);
  }
}
