/*
 * Implements the oxy_capitalize CSS function, which upper-cases the first character of its single
 * string argument and leaves the rest unchanged. validate is expected to reject calls that do not
 * have exactly one parameter before evaluate runs. evaluate then reads the string value and wraps
 * the result in a new string lexical unit.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The oxy_capitalize() function capitalizes the first letter of a string.
 */
public class CapitalizeFunction implements FunctionDefinition {
  
  /**
   * The logger.
   */
  private static final Logger log = LoggerFactory.getLogger(CapitalizeFunction.class.getName());
  
  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  public void validate(FunctionContext fctx) throws FunctionException {
    log.debug("Validate CAPLINE LU :{} for:{}", fctx.params, fctx.node);
    // The parameter chain must hold exactly one unit. A null head means no argument, and a
    // non-null next unit means a separator or second argument, as in oxy_capitalize('a', 'b').
    if (fctx.params == null || fctx.params.getNextLexicalUnit() != null) {
      // Invalid call.
      throw new FunctionException(MessageFormat.format(messages.getString("Function_has_one_parameter"),this.getName2()));
    }
  }

  public LexicalUnit evaluate(FunctionContext fctx) throws FunctionException {
    LexicalUnit retVal = null;
    log.debug("Evaluate CAPLINE LU :{} for:{}", fctx.params, fctx.node);
    if (fctx.params != null) {
      String str = fctx.params.getStringValue();
      // A null or empty string value leaves retVal null, so the caller gets null instead of a
      // string unit. For example, 'some text' becomes 'Some text'.
      if (str != null && str.length() > 0) {
        String resultStr = Character.toUpperCase(str.substring(0, 1).charAt(0)) + str.substring(1);
        retVal = LexicalUnitImpl.createString(-1, -1, null, resultStr);
      }
    }
    log.debug("Return CAPLINE LU:{}", retVal);
    return retVal;
  }

  public String getName2() {
    return "oxy_capitalize";
  }

  @Override
  public String getDescription() {
    return "This function capitalizes the first letter of the text received as argument: "
          + getName2() + "(text)\n"
          + " text - the text whose first letter will be capitalized\n"
          +"\n" + getName2() + "('some text') returns 'Some text'.";
  }

  @Override
  public boolean isResolvable() {
    return false;
  }

  @Override
  public boolean isDeprecated() {
    return false;
  }


}
