package ro.dalvetec.lexer.schematron;

import ro.dalvetec.lexer.activation.AttributeValueActivationRule;

/**
 * XPath in the Schematron attributes that hold expressions.
 */
public class XPathSchematronActivationRule extends AttributeValueActivationRule {

  /**
   * Creates the rule.
   */
  public XPathSchematronActivationRule() {
    super("test", "context", "select", "path", "value", "subject");
  }
}
