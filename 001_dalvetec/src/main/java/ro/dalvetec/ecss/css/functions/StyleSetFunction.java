/*
 * Implements the styleset() CSS function, which wraps the string value of its first argument in a
 * StylesetUnit. validate must run first, since evaluate reads the parameter without checking for
 * null.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The styleset() function enables stylistic alternatives for sets of characters.
 * 
 */

public class StyleSetFunction implements FunctionDefinition {
  
  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void validate(FunctionContext fctx)  throws FunctionException {
    
    // A missing argument fails here, before the type check below could dereference null.
    if (fctx.params == null) {
      // No parameter specified
      throw new FunctionException(MessageFormat.format(messages.getString("Function_has_no_parameters"),this.getName2()));
    }
    
    LexicalUnit pc = fctx.params;
    // Only the type of the first unit is checked. styleset(fancy) and styleset('fancy') pass,
    // styleset(2) does not, and any further units are not examined.
    if ((pc.getLexicalUnitType() != LexicalUnit.SAC_IDENT) && (pc.getLexicalUnitType() != LexicalUnit.SAC_STRING_VALUE)) {
      // Not a string.
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"),this.getName2()));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LexicalUnit evaluate(FunctionContext fctx) {
    // Uses only the first unit, so an identifier and a quoted string with the same text produce
    // the same unit.
    return new StylesetUnit(fctx.params.getStringValue());
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getName2() {
    return "styleset";
  }
  

  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getDescription() {
    return "This function enables stylistic alternatives for sets of characters. The parameter is a font-specific name mapped to a number. It corresponds to the OpenType value ssXY, like ss02.";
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
