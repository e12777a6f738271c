package ro.dalvetec.lexer.md;

import ro.dalvetec.lexer.activation.ElementContentActivationRule;

/**
 * JavaScript in fenced code blocks.
 */
public class JSActivationRule extends ElementContentActivationRule {

  /**
   * Creates the rule.
   */
  public JSActivationRule() {
    super(MDLexer.CODE_JS, "js", "javascript");
  }
}
