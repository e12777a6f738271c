/*
 * Implements the attr CSS function, which returns the value of one attribute of the node being
 * styled. validate accepts exactly one parameter. evaluate treats that parameter as an attribute
 * name and splits it with the style sheet's namespace map. It then looks the attribute up on the
 * context node and wraps its value in a string lexical unit. When the attribute is absent,
 * evaluate returns null instead of a unit.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;
import org.w3c.flute.parser.ParserUtil;

import ro.dalvetec.ecss.css.StyleAttributeUtil;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * This function evaluates an attribute but it only takes as parameter the name
 * of the attribute. <code>
 * <p>
 * attr ( att_name )
 * <p>
 * att_name - the name of the attribute to evaluate.
 * </code> <br>
 * <br>
 * 
 */
public class AttrFunction implements FunctionDefinition {
  
  /**
   * One translator shared by all instances, used only to build the localized invalid-signature
   * message.
   */
  protected static final Translator messages = I18nSupport.getInstance();

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public void validate(FunctionContext context) throws FunctionException {
    // countUnits skips comma operators, so attr(id) counts 1 and attr(a, b) counts 2 and is
    // rejected; an empty call has null params and counts 0.
    int noParam = FunctionUtil.countUnits(context.params);
    if(noParam != 1){
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"), getName2(), "attr(attrName)"));
    }
  }
  
  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext context) {
    LexicalUnitImpl resultLU = null;
    // evaluate does not check params itself, so it relies on validate having accepted exactly one
    // unit.
    String attributeName = context.params.getStringValue();
    // The name is resolved against the namespace map from the style sheet; element 1 of the result
    // is passed before element 0 to the lookup below.
    String[] attNsAndLocal = ParserUtil.getAttrNSURIAndLocal(attributeName, context.namespaces);
    // The cast requires the context node to be an element.
    AttrValue attrValue = StyleAttributeUtil.getAttributeValue(
        (AuthorElement) context.node, 
        attNsAndLocal[1], 
        attNsAndLocal[0]);
    // A missing attribute and an attribute whose value is null both yield a null result; an empty
    // value still produces an empty string unit.
    String value = attrValue != null ? attrValue.getValue() : null;
    if (value != null) {
      resultLU = LexicalUnitImpl.createString(-1, -1, null, value);
    }
    return resultLU;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getName2()
   */
  @Override
  public String getName2() {
    return "attr";
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isResolvable()
   */
  @Override
  public boolean isResolvable() {
    // true marks the result as usable for computing the CSS value of an XML attribute.
    return true;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getDescription()
   */
  @Override
  public String getDescription() {
    return "This function evaluates an attribute but it only takes as parameter the name of the attribute.\n" + 
        getName2() + "(attr_name)\n" + 
        " attr_name - the name of the attribute to evaluate.";
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isDeprecated()
   */
  @Override
  public boolean isDeprecated() {
    return false;
  }

}
