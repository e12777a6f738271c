package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * Identifies the node an XPath expression selects.
 */
public class XPathContextNodeInfo implements ContextNodeInfo {

  /**
   * The XPath expression.
   */
  private final String contextXPath;

  /**
   * Creates the node information.
   *
   * @param contextXPath The XPath expression.
   */
  public XPathContextNodeInfo(String contextXPath) {
    this.contextXPath = contextXPath;
  }

  /**
   * Returns the XPath expression.
   *
   * @return The expression.
   */
  public String getContextXPath() {
    return contextXPath;
  }

  @Override
  public String toString() {
    return contextXPath;
  }
}
