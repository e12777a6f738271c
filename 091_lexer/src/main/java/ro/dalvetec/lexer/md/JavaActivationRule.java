package ro.dalvetec.lexer.md;

import ro.dalvetec.lexer.activation.ElementContentActivationRule;

/**
 * Java in fenced code blocks.
 */
public class JavaActivationRule extends ElementContentActivationRule {

  /**
   * Creates the rule.
   */
  public JavaActivationRule() {
    super(MDLexer.CODE_JAVA, "java");
  }
}
