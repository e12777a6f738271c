package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * Where an operation runs: a context node and, relative to it, the XPath of the node the
 * operation works on (the anchor).
 */
public class XMLOperationContextImpl {

  /**
   * Identifies the context node.
   */
  private final ContextNodeInfo contextNodeInfo;

  /**
   * The XPath of the anchor node relative to the context node, <code>null</code> for the context
   * node itself.
   */
  private final String anchorNodeXPath;

  /**
   * Creates the context.
   *
   * @param contextNodeInfo Identifies the context node.
   * @param anchorNodeXPath The XPath of the anchor node relative to the context node,
   *          <code>null</code> for the context node itself.
   */
  public XMLOperationContextImpl(ContextNodeInfo contextNodeInfo, String anchorNodeXPath) {
    this.contextNodeInfo = contextNodeInfo;
    this.anchorNodeXPath = anchorNodeXPath;
  }

  /**
   * Returns what identifies the context node.
   *
   * @return The context node information.
   */
  public ContextNodeInfo getContextNodeInfo() {
    return contextNodeInfo;
  }

  /**
   * Returns the XPath of the anchor node relative to the context node.
   *
   * @return The XPath, or <code>null</code> for the context node itself.
   */
  public String getAnchorNodeXPath() {
    return anchorNodeXPath;
  }
}
