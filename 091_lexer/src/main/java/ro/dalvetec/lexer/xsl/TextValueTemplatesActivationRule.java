package ro.dalvetec.lexer.xsl;

import ro.dalvetec.lexer.activation.ActivationRule;

/**
 * XPath in the value templates ("{...}") of attributes of literal result elements.
 */
public class TextValueTemplatesActivationRule extends ActivationRule {

  @Override
  public boolean isActive(byte tokenId, String element, String attribute, CharSequence text) {
    return isAttributeValue(tokenId) && attribute != null && element != null && !element.startsWith("xsl:")
        && text.toString().indexOf('{') >= 0;
  }
}
