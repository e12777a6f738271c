package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author attribute node.
 */
public class AuthorAttributeNode {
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
}
