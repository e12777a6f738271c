package ro.dalvetec.lexer.xhtml;

import ro.dalvetec.lexer.activation.ElementContentActivationRule;

/**
 * CSS in the content of "style" elements.
 */
public class CSSActivationRule extends ElementContentActivationRule {

  /**
   * Creates the rule.
   */
  public CSSActivationRule() {
    super((byte) 0, "style");
  }
}
