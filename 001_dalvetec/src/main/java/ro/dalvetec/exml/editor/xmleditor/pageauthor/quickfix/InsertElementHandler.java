package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.exml.editor.xmleditor.operations.InsertElementOperation;

/**
 * The insert element handler.
 */
public class InsertElementHandler {

  /**
   * Executes.
   */
  public int execute(InsertElementOperation insertElementOperation) {
    return 0;
  }
}
