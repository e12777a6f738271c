package ro.dalvetec.lexer.xspec;

import ro.dalvetec.lexer.activation.AttributeValueActivationRule;

/**
 * XPath in the XSpec attributes that hold expressions.
 */
public class XPathXSPECActivationRule extends AttributeValueActivationRule {

  /**
   * Creates the rule.
   */
  public XPathXSPECActivationRule() {
    super("select", "test", "context", "href");
  }
}
