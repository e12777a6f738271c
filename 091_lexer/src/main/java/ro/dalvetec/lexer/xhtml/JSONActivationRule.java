package ro.dalvetec.lexer.xhtml;

import ro.dalvetec.lexer.activation.ElementContentActivationRule;

/**
 * JSON in the content of "json" elements.
 */
public class JSONActivationRule extends ElementContentActivationRule {

  /**
   * Creates the rule.
   */
  public JSONActivationRule() {
    super((byte) 0, "json");
  }
}
