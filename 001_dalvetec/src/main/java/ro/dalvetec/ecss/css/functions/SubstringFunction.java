/*
 * Implements oxy_substring, which returns part of a string using Java's zero-based, end-exclusive
 * String.substring rules. validate counts the non-comma arguments to enforce two or three of them
 * and rejects a negative literal start offset. evaluate reads the text, the start and the optional
 * end in that order, and maps out-of-range offsets to a FunctionException.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Provides a substring function.
 */
public class SubstringFunction implements FunctionDefinition {
  
  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  @Override
  public void validate(FunctionContext fctx) throws FunctionException {
    int index = 0;
    int startPosition = -1;
    LexicalUnit pc = fctx.params;
    
    // index counts real arguments; comma units do not advance it. For ('abcd', 1, 3) the chain is
    // string, comma, integer, comma, integer, giving index 3.
    while (pc != null) {
      
      if (pc.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
        // Skip comma separator.
        pc = pc.getNextLexicalUnit();
        continue;
      } else if (index == 1 && pc.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
        // This is the start position
        startPosition = pc.getIntegerValue();
        // Only a start given as an integer literal is checked here; validate does not type-check a
        // non-integer second argument.
        if (startPosition < 0) {
          throw new FunctionException("The '" + getName2() + "' function start offset is negative: " + startPosition);
        }
      }
    
      index++;
      pc = pc.getNextLexicalUnit();
      // Stops once a fourth argument has been counted, which is enough to know the call is
      // invalid.
      if (index > 3){
        // Wrong parameter number
        break;
      }
    }
    
    // Accepts two or three arguments. One argument leaves index at 1, and four or more leave it at
    // 4.
    if ( index < 2 || index > 3){
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"), getName2(),
          getName2() + "('string', startOffset[, endOffset]?)"));
    }
  }

  @Override
  public LexicalUnit evaluate(FunctionContext fctx) throws FunctionException {
    String textToReturn = null;
    String text = null;
    int index = 0;
    int startPosition = -1;
    int endPosition = -1;
    
    LexicalUnit pc = fctx.params;
    
    while (pc != null) {
      
      if (pc.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
        // Skip comma separator.
        pc = pc.getNextLexicalUnit();
        continue;
      } else if (index == 0) {
        // This is the string from which the substring will be returned
        text = pc.getStringValue();
        // A unit without a string value is treated as empty text.
        if (text == null) {
          // Invalid call.
          text = "";
        }
      } else if (index == 1) {
        // This is the start position (0 based)
        startPosition = pc.getIntegerValue();
      } else if (index == 2) {
        // This is the end position (0 based)
        endPosition = pc.getIntegerValue();
      } else {
        break;
      }
      
      index++;
      pc = pc.getNextLexicalUnit();
      // The loop stops after the third argument, so any extra units are ignored here; validate is
      // what rejects them.
      if (index > 2){
        // Wrong parameter number
        break;
      }
    }
    
    // startPosition is still -1 when no second argument was given, so a single-argument call fails
    // here with -1 in the message.
    if (startPosition < 0) {
      throw new FunctionException("The '" + getName2() + "' function start offset is negative: " + startPosition);
    }
    
    if (text == null) {
      // invalid signature
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"), getName2(),
          getName2() + "('string', startOffset[, endOffset]?)"));
    } else {
      try {
        // An end of -1, whether omitted or given explicitly, means the end of the text. With
        // 'abcd', start 1 gives 'bcd', start 4 gives '', and start 1 with end 3 gives 'bc'.
        textToReturn = text.substring(startPosition, endPosition != -1 ? endPosition : text.length());
      } catch (IndexOutOfBoundsException e) {
        // Reached when the start exceeds the end or either offset exceeds the length, as in
        // ('abcd', 5) or ('abcd', 3, 2).
        throw new FunctionException("Pattern syntax problem in the CSS '" + getName2() + "' function: " + e.getMessage());
      }
    }
    
    return LexicalUnitImpl.createString(-1, -1, null, textToReturn);
  }

  @Override
  public String getName2() {
    return "oxy_substring";
  }

  @Override
  public String getDescription() {
    String strExample1 = "'abcd'";

    return "This function has two signatures:\n"
          +"\n- " + getName2() + "(text, startOffset)\n"
          + "Returns a new string that is a substring of the original text string. "
          + "It begins with the character at the specified index and extends to the end of text string. \n"
          + " text - The original string. \n"
          + " startOffset - The beginning index, inclusive \n"
          +"\n- " + getName2() + "(text, startOffset, endOffset)\n"
          + "Returns a new string that is a substring of the original text string. "
          + "The substring begins at the specified startOffset and extends to the character at index endOffset - 1.\n"
          + " text - The original string. \n"
          + " startOffset - The beginning index, inclusive \n"
          + " endOffset - The ending index, exclusive. \n"
          +"\n" + getName2() + "(" + strExample1 +", 1) returns the string 'bcd'.\n"
          +"\n" + getName2() + "(" + strExample1 +", 4) returns an empty string.\n"
          +"\n" + getName2() + "(" + strExample1 +", 1, 3) returns the string 'bc'.";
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
