package ro.dalvetec.lexer.xhtml;

import ro.dalvetec.lexer.activation.ElementContentActivationRule;

/**
 * JavaScript in the content of "script" elements.
 */
public class JSActivationRule extends ElementContentActivationRule {

  /**
   * Creates the rule.
   */
  public JSActivationRule() {
    super((byte) 0, "script");
  }
}
