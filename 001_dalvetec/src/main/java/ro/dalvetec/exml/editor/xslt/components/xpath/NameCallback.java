package ro.dalvetec.exml.editor.xslt.components.xpath;

/**
 * Receives the names found in an XPath expression.
 */
public interface NameCallback {
  /**
   * @param name A name (QName) of the expression.
   * @param offset Where it starts in the expression.
   */
  void accept(String name, int offset);
}
