package ro.dalvetec.exml.editor.text.xml.xpath;

/**
 * Finds the XPath expressions of the attribute value templates, for the completion of the XML
 * vocabularies that embed XPath (XML Schema, XProc).
 */
public final class XPathNames {

  /**
   * Static methods only.
   */
  private XPathNames() {
  }

  /**
   * @param attributeValue The attribute value up to the caret.
   * @return <code>true</code> when the caret is inside an expression of an attribute value template.
   */
  public static boolean isInXPathExpression(String attributeValue) {
    return ro.dalvetec.exml.editor.xslt.components.xpath.XPathNames.isInXPathExpression(attributeValue);
  }

  /**
   * @param attributeValue The attribute value up to the caret.
   * @return The offset after the brace that opens the expression the caret is in, or -1.
   */
  public static int getXPathExpressionStart(String attributeValue) {
    return ro.dalvetec.exml.editor.xslt.components.xpath.XPathNames.getXPathExpressionStart(attributeValue);
  }
}
