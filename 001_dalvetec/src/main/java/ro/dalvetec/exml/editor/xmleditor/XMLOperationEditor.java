package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;

/**
 * The xmloperation editor.
 */
public class XMLOperationEditor {

  /**
   * Executes the operation.
   */
  public void executeOperation(IXMLEditorOperation[] iXMLEditorOperations) {
  }
}
