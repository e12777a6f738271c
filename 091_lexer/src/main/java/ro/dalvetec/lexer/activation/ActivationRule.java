package ro.dalvetec.lexer.activation;

import ro.dalvetec.lexer.xml.XMLLexer;

/**
 * Decides which tokens of a main language are text of an embedded one, for example the value of
 * an XSLT "select" attribute (XPath) or the content of an HTML "style" element (CSS).
 */
public abstract class ActivationRule {

  /**
   * @param tokenId The kind of the main language token.
   * @param element The local name of the element the token is in, or <code>null</code>.
   * @param attribute The local name of the attribute whose value the token is, or <code>null</code>.
   * @param text The text of the token.
   * @return <code>true</code> when the embedded language lexes the token's text.
   */
  public abstract boolean isActive(byte tokenId, String element, String attribute, CharSequence text);

  /**
   * @param tokenId The kind of a markup token.
   * @return <code>true</code> for the text of an attribute value, in double or single quotes.
   */
  protected static boolean isAttributeValue(byte tokenId) {
    return tokenId == XMLLexer.ATTRIBUTE_VALUE || tokenId == XMLLexer.ATTRIBUTE_VALUE_SQ;
  }

  /**
   * @param qName A qualified name, or <code>null</code>.
   * @return Its local part.
   */
  protected static String local(String qName) {
    return qName == null ? null : qName.substring(qName.indexOf(':') + 1);
  }
}
