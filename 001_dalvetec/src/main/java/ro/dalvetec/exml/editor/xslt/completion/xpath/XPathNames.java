package ro.dalvetec.exml.editor.xslt.completion.xpath;

/**
 * Tells whether an attribute value ends inside an XPath expression, for the XSpec completion.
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
  public static boolean isXPathPrefix(String attributeValue) {
    return ro.dalvetec.exml.editor.xslt.components.xpath.XPathNames.isInXPathExpression(attributeValue);
  }
}
