package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * This function wraps and encapsulates a complex expression that results in a length.
 * 
 */
public class CalcFunction implements FunctionDefinition {

  /**
   * Translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Validate the CALC function. 
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public void validate(FunctionContext ctx) throws FunctionException {
    // Only checks that parameters exist; the expression itself is not checked here.
    if (ctx.params == null) {
      String message = MessageFormat.format(
          messages.getString("Function_has_no_parameters"), 
          getName2());
      throw new FunctionException(message);
    }
  }

  /**
   * Evaluate the CALC function.
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext ctx) {
    // The parameter chain is wrapped as it is, with no arithmetic done in this class. A null chain
    // is not rejected here.
    return new LexicalUnitWrapper(ctx.params);
  }

  /**
   * Returns the function name (<b>calc</b>).
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getName2()
   */
  @Override
  public String getName2() {
    return "calc";
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getDescription()
   */
  @Override
  public String getDescription() {
    StringBuilder sb = new StringBuilder();
    sb.append("This function evaluates a complex expression that results in a length.\n");
    sb.append(getName2()).append("(expression)\n"
        + " expression - the expression to evaluate. Example: 100% - 3em");
    return sb.toString();
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isResolvable()
   */
  @Override
  public boolean isResolvable() {
    return false;
  }

  /**
   * The function is not deprecated.
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isDeprecated()
   */
  @Override
  public boolean isDeprecated() {
    return false;
  }
}
