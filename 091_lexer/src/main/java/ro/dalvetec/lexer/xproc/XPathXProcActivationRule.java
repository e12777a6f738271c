package ro.dalvetec.lexer.xproc;

import ro.dalvetec.lexer.activation.AttributeValueActivationRule;

/**
 * XPath in the XProc attributes that hold expressions.
 */
public class XPathXProcActivationRule extends AttributeValueActivationRule {

  /**
   * Creates the rule.
   */
  public XPathXProcActivationRule() {
    super("select", "test", "match", "use-when", "with");
  }
}
