package ro.dalvetec.exml.editor.xpath.format;

import java.util.Set;

/**
 * Tells which attributes of a kind of document hold XPath expressions.
 */
public final class XPathAttributes {
  /**
   * The XSpec attributes that hold XPath expressions.
   */
  private static final Set<String> XSPEC_ATTRIBUTES = Set.of("select", "test", "context", "assert");

  /**
   * Static methods only.
   */
  private XPathAttributes() {
  }

  /**
   * @param attributeName The local name of an attribute.
   * @param elementName The local name of its element.
   * @param type The kind of document.
   * @return <code>true</code> when the attribute holds an XPath expression.
   */
  public static boolean isXPathAttribute(String attributeName, String elementName, XPathDocumentType type) {
    if (attributeName == null || type == null) {
      return false;
    }
    switch (type) {
      case XSPEC:
        return XSPEC_ATTRIBUTES.contains(attributeName);
      default:
        return false;
    }
  }
}
