package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Base of the functions that take one string and give it transformed, such as to lower or upper
 * case.
 */
public abstract class StringTransformFunction implements FunctionDefinition {

  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * @param str The string; not <code>null</code>.
   * @return The transformed string.
   */
  abstract String transform(String str);

  /**
   * Exactly one parameter is allowed.
   *
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(FunctionContext)
   */
  @Override
  public void validate(FunctionContext fctx) throws FunctionException {
    if (fctx.params == null || fctx.params.getNextLexicalUnit() != null) {
      throw new FunctionException(
          MessageFormat.format(messages.getString("Function_has_one_parameter"), getName2()));
    }
  }

  /**
   * @return A string unit with the transformed string; <code>null</code> for no string.
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext fctx) throws FunctionException {
    LexicalUnit retVal = null;
    if (fctx.params != null) {
      String str = fctx.params.getStringValue();
      if (str != null) {
        retVal = LexicalUnitImpl.createString(-1, -1, null, transform(str));
      }
    }
    return retVal;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isResolvable()
   */
  @Override
  public boolean isResolvable() {
    return false;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isDeprecated()
   */
  @Override
  public boolean isDeprecated() {
    return false;
  }
}
