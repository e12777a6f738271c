package ro.dalvetec.ecss.css;

import java.net.URL;
import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.ContentIterator;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * The author attribute node.
 */
public class AuthorAttributeNode implements AuthorNode {
  /** The author element base interface. */
  private AuthorElementBaseInterface authorElementBaseInterface;

  /** The text. */
  private String text;

  /** The value. */
  private int value;

  /**
   * Constructor.
   */
  public AuthorAttributeNode(AuthorElementBaseInterface authorElementBaseInterface, String text, int value) {
    this.authorElementBaseInterface = authorElementBaseInterface;
    this.text = text;
    this.value = value;
  }

  /**
   * Gets the parent.
   */
  public AuthorNode getParent() {
    return null;
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return value;
  }

  /**
   * Gets the name.
   */
  public String getName() {
    return text;
  }

  /**
   * Gets the display name.
   */
  public String getDisplayName() {
    return text;
  }

  /**
   * Gets the namespace.
   */
  public String getNamespace() {
    return text;
  }

  /**
   * Gets the namespace context.
   */
  public NamespaceContext getNamespaceContext() {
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
    return value;
  }

  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return value;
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
    return text;
  }

  /**
   * Gets the xml base url.
   */
  public URL getXMLBaseURL() {
    return null;
  }

  /**
   * @param node A node.
   * @return <code>true</code> if the element this pseudo-element node belongs to is the node or
   *         lies in it.
   */
  public boolean isDescendentOf(AuthorNode node) {
    return authorElementBaseInterface == node || authorElementBaseInterface.isDescendentOf(node);
  }
}
