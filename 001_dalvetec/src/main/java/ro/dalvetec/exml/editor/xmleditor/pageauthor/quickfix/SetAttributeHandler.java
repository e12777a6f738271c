package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;

/**
 * The set attribute handler.
 */
public class SetAttributeHandler {

  /**
   * Executes.
   */
  public int execute(SetAttributeOperation setAttributeOperation) {
    return 0;
  }
}
