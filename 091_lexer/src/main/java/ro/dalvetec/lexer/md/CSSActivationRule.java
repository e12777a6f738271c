package ro.dalvetec.lexer.md;

import ro.dalvetec.lexer.activation.ElementContentActivationRule;

/**
 * CSS in fenced code blocks.
 */
public class CSSActivationRule extends ElementContentActivationRule {

  /**
   * Creates the rule.
   */
  public CSSActivationRule() {
    super(MDLexer.CODE_CSS, "css");
  }
}
