package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The xmloperation context impl.
 */
public class XMLOperationContextImpl {

  /**
   * Creates the xmloperation context impl.
   */
  public XMLOperationContextImpl(LineColumnContextNodeInfo nodePosProvider, String text) {
  }

  /**
   * Creates the xmloperation context impl.
   */
  public XMLOperationContextImpl(ContextNodeInfo contextNodeInfo, Object object) {
  }

  /**
   * Returns the anchor node xpath.
   * (1 calls, e.g. String elementPath = xpathResolver.resolve(contextNodeInfo, executionContext.getAnchorNode)
   */ /*FIX*/
  public Object getAnchorNodeXPath() {
    return null;
  }

  /**
   * Returns the context node info.
   */
  public ContextNodeInfo getContextNodeInfo() {
    return null;
  }
}
