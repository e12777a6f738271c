package ro.dalvetec.ecss.dita.reference.keyref.context;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The element keyref context.
 */
public class ElementKeyrefContext implements ContextNode {
  /** The author element. */
  private AuthorElement authorElement;

  /**
   * Constructor.
   */
  public ElementKeyrefContext(AuthorElement authorElement) {
    this.authorElement = authorElement;
  }
}
