package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The insert operation context.
 */
public class InsertOperationContext {

  /**
   * Creates the insert operation context.
   */
  public InsertOperationContext(LineColumnContextNodeInfo nodePosProvider, Object object, RelativeInsertPosition position) {
  }

  /**
   * Creates the insert operation context.
   */
  public InsertOperationContext(ContextNodeInfo contextNodeInfo, String text, RelativeInsertPosition relativeInsertPosition) {
  }

  /**
   * Creates the insert operation context.
   */
  public InsertOperationContext(XPathContextNodeInfo contextNodeInfo, Object object, RelativeInsertPosition position) {
  }
}
