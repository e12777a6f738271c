package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * The delete node operation.
 */
public interface DeleteNodeOperation {

  /**
   * Returns the execution context.
   */
  XMLOperationContextImpl getExecutionContext();
}
