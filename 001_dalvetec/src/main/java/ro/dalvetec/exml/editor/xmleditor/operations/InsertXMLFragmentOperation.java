package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;

/**
 * The insert xmlfragment operation.
 */
public class InsertXMLFragmentOperation {

  /**
   * Creates the insert xmlfragment operation.
   */
  public InsertXMLFragmentOperation(String fragment, InsertOperationContext insertOperationContext) {
  }
}
