package ro.dalvetec.lexer.xhtml;

import ro.dalvetec.lexer.activation.ElementContentActivationRule;

/**
 * Java in the content of JSP scriptlet, expression and declaration elements.
 */
public class JSPActivationRule extends ElementContentActivationRule {

  /**
   * Creates the rule.
   */
  public JSPActivationRule() {
    super((byte) 0, "scriptlet", "expression", "declaration");
  }
}
