package ro.dalvetec.ecss.css;

import java.net.URL;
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
 * The anonymous element.
 */
public class AnonymousElement implements AuthorElementBaseInterface {
  /** The author element. */
  private AuthorElement authorElement;

  /** The author parent node. */
  private AuthorParentNode authorParentNode;

  /**
   * Constructor.
   */
  public AnonymousElement(AuthorElement authorElement, AuthorParentNode authorParentNode) {
    this.authorElement = authorElement;
    this.authorParentNode = authorParentNode;
  }

  /**
   * Gets the local name.
   */
  public String getLocalName() {
    return null;
  }

  /**
   * Tells if empty css3.
   */
  public boolean isEmptyCSS3() {
    return false;
  }

  /**
   * Gets the content nodes.
   */
  public List<AuthorNode> getContentNodes() {
    return null;
  }

  /**
   * Gets the parent element.
   */
  public AuthorElement getParentElement() {
    return authorElement;
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 0;
  }

  /**
   * Gets the name.
   */
  public String getName() {
    return null;
  }

  /**
   * Gets the display name.
   */
  public String getDisplayName() {
    return null;
  }

  /**
   * Gets the namespace.
   */
  public String getNamespace() {
    return null;
  }

  /**
   * Gets the namespace context.
   */
  public NamespaceContext getNamespaceContext() {
    return null;
  }

  /**
   * Gets the parent.
   */
  public AuthorNode getParent() {
    return null;
  }

  /**
   * Gets the owner document.
   */
  public AuthorDocument getOwnerDocument() {
    return null;
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
  }

  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return 0;
  }

  /**
   * Gets the content.
   */
  public Content getContent() {
    return null;
  }

  /**
   * Gets the content iterator.
   */
  public ContentIterator getContentIterator() {
    return null;
  }

  /**
   * Gets the text content.
   */
  public String getTextContent() throws BadLocationException {
    return null;
  }

  /**
   * Gets the xml base url.
   */
  public URL getXMLBaseURL() {
    return null;
  }

  /**
   * Tells if descendent of.
   */
  public boolean isDescendentOf(AuthorNode node) {
    return false;
  }
}
