package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The xpath context node info.
 */
public class XPathContextNodeInfo {

  /**
   * Creates the xpath context node info.
   */
  public XPathContextNodeInfo(String contextXPath) {
  }
}
