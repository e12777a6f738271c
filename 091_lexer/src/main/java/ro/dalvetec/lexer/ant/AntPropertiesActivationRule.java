package ro.dalvetec.lexer.ant;

import ro.dalvetec.lexer.activation.ActivationRule;

/**
 * Ant property references in attribute values that hold "${" or "@{".
 */
public class AntPropertiesActivationRule extends ActivationRule {

  @Override
  public boolean isActive(byte tokenId, String element, String attribute, CharSequence text) {
    String s = text.toString();
    return isAttributeValue(tokenId) && attribute != null && (s.contains("${") || s.contains("@{"));
  }
}
