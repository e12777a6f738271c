package ro.dalvetec.ecss.component.highlights;

import ro.dalvetec.ecss.model.AuthorDocumentModel;

/**
 * The highlighter impl.
 */
public class HighlighterImpl {
  /** The author document model. */
  private AuthorDocumentModel authorDocumentModel;

  /**
   * Constructor.
   */
  public HighlighterImpl(AuthorDocumentModel authorDocumentModel) {
    this.authorDocumentModel = authorDocumentModel;
  }
}
