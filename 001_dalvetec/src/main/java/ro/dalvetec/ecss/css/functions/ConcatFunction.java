/*
 * Implements the oxy_concat CSS function, which joins all of its arguments into one string lexical
 * unit. validate only requires at least one parameter. evaluate walks the parameter chain from its
 * head, skips comma separators and appends the text of each other unit.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Provides a concat function.
 */
public class ConcatFunction implements FunctionDefinition {
  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  @Override
  public void validate(FunctionContext fctx) throws FunctionException {
    
    if (fctx.params == null) {
      // Invalid call.
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"),
          getName2(), getName2() + "(str_1[, str_2]*)"));
    }
  } 
    
  @Override
  public LexicalUnit evaluate(FunctionContext fctx) throws FunctionException {
    LexicalUnit pc; // Parameter components
    String textToReturn = null;
    StringBuilder text = new StringBuilder();
    pc = fctx.params;
    
    // Walks the whole chain in order. For example, 'ab', 3, 1.5 arrives as string, comma, integer,
    // comma, real and yields 'ab31.5'.
    while (pc != null) {
      switch (pc.getLexicalUnitType()) {
        case LexicalUnit.SAC_OPERATOR_COMMA:
          // Skip comma separator.
          break;
        case LexicalUnit.SAC_INTEGER:
          text.append(pc.getIntegerValue());
          break;
        case LexicalUnit.SAC_REAL:
          // Real values are appended as Java float text, so 2.0 becomes '2.0' rather than '2'.
          text.append(pc.getFloatValue());
          break;
        // Any other unit type, such as a string or an identifier, contributes its string value.
        default:
          text.append(pc.getStringValue());
      }
      
      pc = pc.getNextLexicalUnit();
    }
    
    textToReturn = text.toString();
    return LexicalUnitImpl.createString(-1, -1, null, textToReturn);
  }

  @Override
  public String getName2() {
    return "oxy_concat";
  }

  @Override
  public String getDescription() {
    String pattern = getName2() + "(str_1[, str_2]*)\n"
        + " str_1, str_2 - the strings to be concatenated";
    return "This function concatenates the received string arguments: "
          + pattern + "\n"
          +"\n" + getName2() + "('abc', 'def', 'ghj') returns 'abcdefghj'.";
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
