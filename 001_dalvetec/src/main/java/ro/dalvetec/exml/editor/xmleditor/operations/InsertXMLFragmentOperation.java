package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;

/**
 * Inserts an XML fragment relative to the node its context selects.
 */
public class InsertXMLFragmentOperation implements IXMLEditorOperation {

  /**
   * The fragment.
   */
  private final String fragment;

  /**
   * Locates the anchor node and the position.
   */
  private final InsertOperationContext executionContext;

  /**
   * Creates the operation.
   *
   * @param fragment The fragment.
   * @param executionContext Locates the anchor node and the position.
   */
  public InsertXMLFragmentOperation(String fragment, InsertOperationContext executionContext) {
    this.fragment = fragment;
    this.executionContext = executionContext;
  }

  @Override
  public InsertOperationContext getExecutionContext() {
    return executionContext;
  }

  /**
   * Returns the fragment.
   *
   * @return The fragment.
   */
  public String getFragment() {
    return fragment;
  }
}
