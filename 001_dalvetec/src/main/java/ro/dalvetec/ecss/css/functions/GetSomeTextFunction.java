/*
 * Implements the oxy_getSomeText CSS function, which cuts a string parameter down to a given
 * number of leading characters and can append '...'. validate checks the call shape: two or three
 * parameters, a non-negative integer length, and a third argument that must be 'true' or 'false'.
 * evaluate walks the same parameter chain again, skipping comma units, and repeats the length and
 * flag checks on the values it reads. A validation error that arrives as the first parameter is
 * passed on as a new error unit instead of being cut.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Function that returns the specified number of characters from the initial 
 * text.
 * The substring starts from the beginning of the text.
 * 
 */
public class GetSomeTextFunction implements FunctionDefinition {

  /**
   * Support for internationalized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
    @Override
    public String getName() {
	    return "oxy_getSomeText";
	}

	/**
	 * (non-Javadoc)
	 * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
	 */
	@Override
    public LexicalUnit evaluate(FunctionContext context) throws FunctionException, FunctionEvaluationException {

	    // Stays null only on paths that throw, since both branches below otherwise assign it.
	    LexicalUnit resultUnit = null;
	    
	    // Initial text
	    String initialText = null;
	    // The number of characters to be extracted
	    int noOfChars = -1;
	    // Shall we add '...' at the end of the new computed text?
	    String endsWithPointsStr = null;
	    
	    // Get params
	    boolean isString = false;
	    // Counts real parameters rather than units, because comma separators are skipped before
	    // this is tested or incremented.
	    int paramNo = 0;
	    for (LexicalUnit currentUnit = context.params; currentUnit != null; currentUnit = currentUnit.getNextLexicalUnit()) {
	      
	      if (currentUnit.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
	        // A starting new parameter. 
	        continue;
	      }
	      
	      // The first parameter may be an error unit left by an earlier function; 170 is the type
	      // code ValidationErrorUnit passes to its superclass, and such a unit stops the parsing.
	      if (paramNo == 0) {
	        // The initial text 
	    	if (currentUnit.getLexicalUnitType() == 170) {
	    	    // The validation failed.
	    	    isString = true;
	    	    break;
	    	}
	        String currentUnitValue = currentUnit.getStringValue();
            // A unit without a string value counts as empty text, so initialText is non-null once
            // a first parameter has been seen.
            if (currentUnitValue == null) {
              currentUnitValue = "";
            }
            initialText = currentUnitValue;
	      } else if (paramNo == 1) {
	        // The parameter no of chars
	        noOfChars = currentUnit.getIntegerValue();
          } else if (paramNo == 2) {
            endsWithPointsStr = currentUnit.getStringValue();
          } else {
            // Units after the third parameter are ignored here; validate is what rejects a fourth
            // one.
            break;
          }
	      
	      paramNo ++;
        }
	    
        // Builds a fresh ValidationErrorUnit with the same message and severity, so the error
        // reaches the caller as the function's value.
        if (isString) {
    	    // The validation failed.
    	    ValidationErrorUnit errorUnit = (ValidationErrorUnit) context.params;
    	    resultUnit = new ValidationErrorUnit(errorUnit.getStringValue(), errorUnit.getSeverity());
        } else {
            // noOfChars keeps its -1 default when no length was read, so a missing length also
            // lands here; for example, a call with no parameters reports length -1 before the
            // signature check below.
            if (noOfChars < 0) {
              throw new FunctionException("The '" + this.getName() + "' function length is negative: " + noOfChars);
            } else if (endsWithPointsStr != null && !"true".equals(endsWithPointsStr) && !"false".equals(endsWithPointsStr)) {
              throw new FunctionException("The '" + this.getName() + "' function 'endsWithPoints' parameter is not a boolean: " + endsWithPointsStr);
            }
            
            // initialText can only be null when no first parameter was read at all.
            if (initialText == null) {
              throw new FunctionException(MessageFormat.format(
                      messages.getString("Function_invalid_signature"),
                      getName(),
                      getName() + "('string', length[, endsWithPoints]?)"));
            }
            
	        // Boolean.parseBoolean reads a null flag, as in a two-argument call, as false.
	        try {
	       
	          // Add the '...' if necessary
	          boolean endsWithPoints = Boolean.parseBoolean(endsWithPointsStr);
	          
	          // Compute the initial text substring
	          if (noOfChars >= initialText.length()) {
	            // For 'abc' with length 5 and 'true', noOfChars becomes 3 and the dots are
	            // dropped, giving 'abc'; the dots are added only when text is actually cut.
	            noOfChars = initialText.length();
	            endsWithPoints = false;
	          }
	          // With 'initial text', 4 and 'true' this gives 'init' plus '...', that is 'init...'.
	          String resultText = initialText.substring(0, noOfChars) + (endsWithPoints ? "..." : "");
	          
	          // Return the computed string as a property value.
	          resultUnit = LexicalUnitImpl.createString(-1, -1, null, resultText);
	        } catch (IndexOutOfBoundsException pse) {
	          // An out-of-range substring index is reported as a FunctionException that names this
	          // function.
	          throw new FunctionException("Pattern syntax problem in the CSS '" + this.getName() + "' function: "
	              + pse.getMessage());
	        }
        }
		
		return resultUnit;
	}

	/**
     * (non-Javadoc)
     * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
     */
    @Override
    public void validate(FunctionContext context) throws FunctionException {

      LexicalUnit params = context.params;
      // Counts every non-comma unit as a parameter, the same way evaluate does.
      int noOfParams = 0;

      // Get params
      for (LexicalUnit currentUnit = params; currentUnit != null; currentUnit = currentUnit
              .getNextLexicalUnit()) {

        if (currentUnit.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
          // A starting new parameter. 
          continue;
        }
        short lexicalType = currentUnit.getLexicalUnitType();
        // Only an integer length is range-checked; a length of another unit type passes here and
        // is read with getIntegerValue in evaluate.
        if (noOfParams == 1 && lexicalType == LexicalUnit.SAC_INTEGER) {
          // Check length parameter
          int lengthParam = currentUnit.getIntegerValue();
          if (lengthParam < 0) {
            throw new FunctionException("The '" + this.getName() + "' function 'length' parameter is negative: " + lengthParam);
          }
        }

        // A flag given as a string must be exactly 'true' or 'false'; flags of other unit types
        // are not checked here.
        if (noOfParams == 2 && lexicalType == LexicalUnit.SAC_STRING_VALUE) {
          // Check 'endsWithPoints' parameter
          String endsWithPointsParam = currentUnit.getStringValue();
          if (!"true".equals(endsWithPointsParam) && !"false".equals(endsWithPointsParam)) {
            throw new FunctionException("The '" + this.getName() + "' function 'endsWithPoints' parameter is not a boolean value: " + endsWithPointsParam);
          }
        }

        noOfParams++;
      }

      // Two parameters are text and length, and a third adds the flag; for example ('abc', 2)
      // passes while ('abc') fails.
      if (noOfParams >= 2 && noOfParams <= 3) {
        // 2 or 3 parameters expected.
        return ;
      }

      throw new FunctionException(MessageFormat.format(
              messages.getString("Function_invalid_signature"),
              getName(),
              getName() + "('string', length[, endsWithPoints]?)"));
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
    return "This function returns the substring of a given length from the initial text, starting from index 0:\n"
        + this.getName()+ "('string', length[, endsWithPoints]?)\n"
        + " string - the initial text\n"
        + " length - the length of the extracted substring\n"
        + " endWithPoints - when 'true' the substring will end with the '...' sequence.\n"
        + "\n"
        +  this.getName() + "('initial text', 4, 'true') returns 'init...'.";
	}

}
