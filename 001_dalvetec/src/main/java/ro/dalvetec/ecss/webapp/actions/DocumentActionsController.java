package ro.dalvetec.ecss.webapp.actions;

import ro.dalvetec.ecss.webapp.BaseAuthorDocumentModel;

/**
 * The document actions controller.
 */
public class DocumentActionsController {
  /** The document model. */
  private BaseAuthorDocumentModel documentModel;

  /**
   * Sets the document model.
   */
  public void setDocumentModel(BaseAuthorDocumentModel baseAuthorDocumentModel) {
    this.documentModel = baseAuthorDocumentModel;
  }
}
