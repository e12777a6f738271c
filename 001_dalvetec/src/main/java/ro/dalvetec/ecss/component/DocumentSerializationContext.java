package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The document serialization context.
 */
public class DocumentSerializationContext {
  /** The author document impl. */
  private AuthorDocumentImpl authorDocumentImpl;

  /**
   * Constructor.
   */
  public DocumentSerializationContext(AuthorDocumentImpl authorDocumentImpl) {
    this.authorDocumentImpl = authorDocumentImpl;
  }
}
