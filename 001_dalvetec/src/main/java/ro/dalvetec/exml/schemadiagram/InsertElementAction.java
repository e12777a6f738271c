package ro.dalvetec.exml.schemadiagram;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.schemadiagram.actions.ElementInserter;

/**
 * The insert element action.
 */
public class InsertElementAction {
  /** The cci. */
  private ElementInserter cci;
  /** The document. */
  private TokenMarkedDocument document;

  /**
   * Constructor.
   * @param cci The cci.
   * @param document The document.
   */
  public InsertElementAction(ElementInserter cci, TokenMarkedDocument document) {
    this.cci = cci;
    this.document = document;
  }
}
