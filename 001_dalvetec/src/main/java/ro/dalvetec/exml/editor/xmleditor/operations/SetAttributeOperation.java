package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * The set attribute operation.
 */
public class SetAttributeOperation {

  /**
   * Creates the set attribute operation.
   */
  public SetAttributeOperation(Object object, Object object2, String text, XMLOperationContextImpl xMLOperationContextImpl) {
  }

  /**
   * Creates the set attribute operation.
   */
  public SetAttributeOperation(String text, String text2, String text3, String text4, XMLOperationContextImpl xMLOperationContextImpl) {
  }
}
