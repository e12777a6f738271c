package ro.dalvetec.lexer.xsd;

import ro.dalvetec.lexer.activation.AttributeValueActivationRule;

/**
 * XPath in the XML Schema "xpath" and "test" attributes.
 */
public class XPathXSDActivationRule extends AttributeValueActivationRule {

  /**
   * Creates the rule.
   */
  public XPathXSDActivationRule() {
    super("xpath", "test");
  }
}
