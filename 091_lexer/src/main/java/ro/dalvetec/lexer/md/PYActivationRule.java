package ro.dalvetec.lexer.md;

import ro.dalvetec.lexer.activation.ElementContentActivationRule;

/**
 * Python in fenced code blocks.
 */
public class PYActivationRule extends ElementContentActivationRule {

  /**
   * Creates the rule.
   */
  public PYActivationRule() {
    super(MDLexer.CODE_PY, "python", "py");
  }
}
