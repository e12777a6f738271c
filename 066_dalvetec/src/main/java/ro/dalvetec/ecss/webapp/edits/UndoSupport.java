package ro.dalvetec.ecss.webapp.edits;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.webapp.DocumentProperties;

/**
 * The undo support.
 */
public class UndoSupport {
  /** The author document controller impl. */
  private AuthorDocumentControllerImpl authorDocumentControllerImpl;

  /** The document properties. */
  private DocumentProperties documentProperties;

  /**
   * Constructor.
   */
  public UndoSupport(AuthorDocumentControllerImpl authorDocumentControllerImpl, DocumentProperties documentProperties) {
    this.authorDocumentControllerImpl = authorDocumentControllerImpl;
    this.documentProperties = documentProperties;
  }
}
