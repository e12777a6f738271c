package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The anonymous element.
 */
public class AnonymousElement {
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
}
