package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * Where an insert operation runs: the anchor node and the position relative to it.
 */
public class InsertOperationContext extends XMLOperationContextImpl {

  /**
   * The position of the inserted content relative to the anchor node.
   */
  private final RelativeInsertPosition position;

  /**
   * Creates the context.
   *
   * @param contextNodeInfo Identifies the context node.
   * @param anchorNodeXPath The XPath of the anchor node relative to the context node,
   *          <code>null</code> for the context node itself.
   * @param position The position of the inserted content relative to the anchor node.
   */
  public InsertOperationContext(ContextNodeInfo contextNodeInfo, String anchorNodeXPath,
      RelativeInsertPosition position) {
    super(contextNodeInfo, anchorNodeXPath);
    this.position = position;
  }

  /**
   * Returns the position of the inserted content relative to the anchor node.
   *
   * @return The position.
   */
  public RelativeInsertPosition getRelativePosition() {
    return position;
  }
}
