package ro.dalvetec.lexer.xhtml;

import ro.dalvetec.lexer.activation.AttributeValueActivationRule;

/**
 * JavaScript in event handler attributes.
 */
public class JSAttrActivationRule extends AttributeValueActivationRule {

  /**
   * Creates the rule.
   */
  public JSAttrActivationRule() {
    super("onclick", "onload", "onchange", "onsubmit", "onmouseover", "onmouseout", "onkeydown", "onkeyup", "onfocus", "onblur", "oninput");
  }
}
