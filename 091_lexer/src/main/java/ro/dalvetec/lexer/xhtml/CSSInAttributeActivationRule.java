package ro.dalvetec.lexer.xhtml;

import ro.dalvetec.lexer.activation.AttributeValueActivationRule;

/**
 * CSS in "style" attributes.
 */
public class CSSInAttributeActivationRule extends AttributeValueActivationRule {

  /**
   * Creates the rule.
   */
  public CSSInAttributeActivationRule() {
    super("style");
  }
}
