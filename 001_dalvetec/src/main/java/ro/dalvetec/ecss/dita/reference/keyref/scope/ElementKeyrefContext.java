package ro.dalvetec.ecss.dita.reference.keyref.scope;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * The element keyref context.
 */
public class ElementKeyrefContext {
  /** The author document. */
  private AuthorDocument authorDocument;

  /**
   * Constructor.
   */
  public ElementKeyrefContext(AuthorDocument authorDocument) {
    this.authorDocument = authorDocument;
  }
}
