package ro.dalvetec.lexer.xsl;

import java.util.List;

import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.lexer.activation.XPathAttributesUtil;

/**
 * XPath in the XSLT attributes that hold expressions and patterns.
 */
public class XPathXSLActivationRule extends ActivationRule {

  @Override
  public boolean isActive(byte tokenId, String element, String attribute, CharSequence text) {
    if (!isAttributeValue(tokenId) || element == null || attribute == null) {
      return false;
    }
    List<String> names = XPathAttributesUtil.getStylesheetElementsToXPathAttributesMap().get(local(element));
    return names != null && names.contains(local(attribute));
  }
}
