package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * Deletes the nodes its context selects.
 */
public class DeleteNodeOperation implements IXMLEditorOperation {

  /**
   * Locates the nodes to delete.
   */
  private final XMLOperationContextImpl executionContext;

  /**
   * <code>true</code> when the context node itself is deleted, <code>false</code> when only the
   * nodes its anchor selects are.
   */
  private final boolean deleteContextNode;

  /**
   * Creates the operation.
   *
   * @param executionContext Locates the nodes to delete.
   * @param deleteContextNode <code>true</code> when the context node itself is deleted.
   */
  public DeleteNodeOperation(XMLOperationContextImpl executionContext, boolean deleteContextNode) {
    this.executionContext = executionContext;
    this.deleteContextNode = deleteContextNode;
  }

  @Override
  public XMLOperationContextImpl getExecutionContext() {
    return executionContext;
  }

  /**
   * Tells whether the context node itself is deleted.
   *
   * @return <code>true</code> if it is.
   */
  public boolean isDeleteContextNode() {
    return deleteContextNode;
  }
}
