package ro.dalvetec.lexer.md;

import ro.dalvetec.lexer.activation.ElementContentActivationRule;

/**
 * XML in fenced code blocks.
 */
public class XMLActivationRule extends ElementContentActivationRule {

  /**
   * Creates the rule.
   */
  public XMLActivationRule() {
    super(MDLexer.CODE, "xml");
  }
}
