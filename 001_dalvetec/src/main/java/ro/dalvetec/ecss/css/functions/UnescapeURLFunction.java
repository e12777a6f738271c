/*
 * Implements oxy_unescapeURLValue, which returns its single string parameter after passing it
 * through URLUtil.uncorrect; validate requires exactly one parameter.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Function that returns the unescaped value of a URL-like string.
 */
public class UnescapeURLFunction implements FunctionDefinition {
  /**
   * Support for internationalized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  @Override
  public String getName() {
	  return "oxy_unescapeURLValue";
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext context) throws FunctionException, FunctionEvaluationException {
	  
	  LexicalUnit resultUnit = null;
		  
	  // With no parameters the result is null rather than a string unit; a unit without a string
	  // value is treated as empty text.
	  if (context.params != null) {
		  String linkText = context.params.getStringValue();
          if (linkText == null) {
          	linkText = "";
          }
		  
          // As the description states, a '%20' in the input comes back as a plain space in the
          // returned string.
          resultUnit = LexicalUnitImpl.createString(
        		  -1,
        		  -1,
        		  null,
        		  URLUtil.uncorrect(linkText));
	  }

	  return resultUnit;
  }

  /**
   * (non-Javadoc)
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public void validate(FunctionContext context) throws FunctionException {
    // The count comes from FunctionUtil.countUnits; any count other than one, zero included, gets
    // the localized invalid-signature message showing the name followed by ('string').
    int noOfParams = FunctionUtil.countUnits(context.params);
    if (noOfParams != 1) {
      throw new FunctionException(MessageFormat.format(
              messages.getString("Function_invalid_signature"),
              getName(),
              getName() + "('string')"));
    }
  }
  
  @Override
  public boolean isResolvable() {
    return false;
  }

  @Override
  public boolean isDeprecated() {
	  return false;
  }

@Override
public String getDescription() {
	return "This function returns the unescaped value of an URL-like string given as a parameter.\n" +
		"For example if the value contains '%20' it will be converted to a simple space ' ' character.";
}
}
