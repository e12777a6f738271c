package ro.dalvetec.exml.editor.navigation.xslt.xpath;

/**
 * Finds the XPath expressions and the function arguments of XSLT attribute values, for the XSLT
 * completion.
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
  public static boolean isInsideXPath(String attributeValue) {
    return ro.dalvetec.exml.editor.xslt.components.xpath.XPathNames.isInXPathExpression(attributeValue);
  }

  /**
   * @param xpath An XPath text, up to the caret.
   * @return The offset after the last "(" or "," that is not closed, or -1.
   */
  public static int indexOfLastArgumentSeparator(String xpath) {
    return ro.dalvetec.exml.editor.xslt.components.xpath.XPathNames.indexOfLastArgumentSeparator(xpath);
  }
}
