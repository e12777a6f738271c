/*
 * Shared base for CSS functions of the form name('string', 'tofind', offset?). validate accepts
 * two or three parameters. evaluate walks the parameter chain and skips commas, taking the first
 * unit as the text, the second as the string to find and the optional third as an integer offset.
 * It passes them to the subclass's findIndex and wraps the returned int in an integer lexical
 * unit. Subclasses supply findIndex and the function name.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Base for the functions that search a string in another one. They take three
 * parameters. The last one is optional: <code>
 * <p>
 * name ( 'string' , 'tofind' , offset? )
 * </code> <br>
 * <br>
 * 
 */
 abstract class StringSearchFunction implements FunctionDefinition {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(StringSearchFunction.class.getName());

  /**
   * Translator shared by the subclasses for the invalid-signature messages.
   */
  protected static final Translator messages = I18nSupport.getInstance();

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public void validate(FunctionContext context) throws FunctionException {
    // Commas are not counted, so ('abc', 'b') gives 2 and ('abc', 'b', 1) gives 3; anything else
    // fails.
    int params = FunctionUtil.countUnits(context.params);
    if(params < 2 || params > 3){
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"), getName2(), getName2() + "('string', 'tofind'[, fromOffset]?)"));
    }
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext context) throws FunctionException {
    LexicalUnitImpl functionResultLU = null;
    String parentValue = null;
    String childValue = null;
    int paramIndex = 0;
    // -1 stands for no offset given and reaches findIndex unchanged when only two parameters are
    // passed.
    int offset = -1;
    final List<LexicalUnit> paramList = new ArrayList<LexicalUnit>(3);
    LexicalUnit currentLexicalUnit = context.params;
    while(currentLexicalUnit != null){
      // Only non-comma units advance paramIndex, so index 0, 1, 2 are the first, second and third
      // real parameters.
      if(currentLexicalUnit.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA){
        if(paramIndex == 0){
          parentValue = currentLexicalUnit.getStringValue();
          // A unit with a null string value is read as empty text, so the null check below fires
          // only when the parameter is absent.
          parentValue = parentValue == null ? "" : parentValue;
        } else if(paramIndex == 1){
          childValue = currentLexicalUnit.getStringValue();
          childValue = childValue == null ? "" : childValue;
        } else if(paramIndex == 2){
          // The third parameter is read as an integer; for ('abcb', 'b', 2) the offset is 2.
          offset = currentLexicalUnit.getIntegerValue();
        } else {
          // A fourth parameter and anything after it are never read.
          break;
        }
        paramIndex ++;
      }
      currentLexicalUnit = currentLexicalUnit.getNextLexicalUnit();
    }
    logger.debug("Extracted params {}", paramList);
    // Guards calls made without validate, where fewer than two parameters leave one of the values
    // null.
    if(parentValue == null || childValue == null){
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"), getName2(), getName2() + "('string', 'tofind'[, fromOffset]?)"));
    }
    try {
      functionResultLU = LexicalUnitImpl.createInteger(-1, -1, null, findIndex(parentValue, childValue, offset));
    } catch (IndexOutOfBoundsException e) {
      throw new FunctionException("Pattern syntax problem in the CSS '" + getName2() + "' function: " + e.getMessage());
    }
    return functionResultLU;
  }

  /**
   * Retrieve the index.
   * 
   * @param parentValue The parent pattern
   * @param childValue The pattern to search
   * @param offset Offset where to search.
   * 
   * @return The index.
   */
  abstract int findIndex(String parentValue, String childValue, int offset);

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isResolvable()
   */
  @Override
  public boolean isResolvable() {
    // false: results of string searches are not offered for computing XML attribute values.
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
