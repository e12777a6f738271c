package ro.dalvetec.ecss.css.functions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

/**
 * Function that will replace in a string another string. The search, for the
 * pattern to be replaced, can be a plain text or a Perl RegExp.
 * 
 *
 */
public class ReplaceFunction implements FunctionDefinition {
	
	/**
	 * The logger.
	 */
  private static final Logger logger = LoggerFactory.getLogger(ReplaceFunction.class.getName());
  
  /**
     * (non-Javadoc)
     *
     * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
     */
    @Override
    public void validate(FunctionContext context) throws FunctionException {
      List<String> paramList = extractParams(context.params);
      logger.debug("Extracted params {}", paramList);
      // extractParams drops commas, so this counts values only. Example: ('a', 'b', 'c') gives 3.
      if (paramList.size() != 3 && paramList.size() != 4) {
        throw new FunctionException("Invalid '" + this.getName() + "' function signature. Must be "
            + this.getName() + "('string', 'toFind', 'toReplace', isRegexp?)");
      }
      // Only the literal strings 'true' and 'false' pass. evaluate treats anything other than
      // 'true' as false.
      if (paramList.size() == 4) {
        // We have the 'isRegexp' param.
        if (!"true".equals(paramList.get(3))
            && !"false".equals(paramList.get(3))) {
          throw new FunctionException(
              "Accepted values for parameter isRegexp are 'true' and 'false'");
        }
      }
    }

    /**
     * Extract the values of the string parameters.
     * 
     * @param params The parameters received by the function.
     * 
     * @return The list of string parameters.
     */
    private static List<String> extractParams(LexicalUnit params) {
      List<String> stringParams = new ArrayList<String>(4);
      LexicalUnit currentParam = params;
      boolean isFirst = true;
      while (currentParam != null) {
        // Commas separate values and add nothing. The one exception is a comma in first position,
        // which records an empty leading parameter.
        if (currentParam.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
          // Starts a new parameter: check the separator.
          if (isFirst) {
            // Empty first parameter.
            stringParams.add("");
          }
        } else {
          // A new parameter.
          String currentParamValue = currentParam.getStringValue();
          // A unit without a string value, such as a number, counts as an empty string instead of
          // being skipped.
          if (currentParamValue == null) {
            currentParamValue = "";
          }
          stringParams.add(currentParamValue);
        }
        currentParam = currentParam.getNextLexicalUnit();
        isFirst = false;
      }
      return stringParams;
    }

    @Override
    public LexicalUnit evaluate(FunctionContext context) throws FunctionException {
      Matcher matcher = null;
      List<String> params = extractParams(context.params);
      logger.debug("Extracted params {}", params);
      if (params.size() != 3 && params.size() != 4) {
        throw new FunctionException("Invalid '" + this.getName() + "' function signature. Must be "
            + this.getName() + "('string', 'toFind', 'toReplace', isRegexp?)");
      }
      // Initial text
      String initialText = params.get(0);
      // The pattern of text to be replaced
      String pattern = params.get(1);
      // The text which will replace the pattern.
      String replacement = params.get(2);
      // Is the pattern a regular expression
      boolean regexp = params.size() == 4 && "true".equals(params.get(3));

      // UNICODE_CASE has effect only together with CASE_INSENSITIVE, which is not set, so matching
      // stays case-sensitive.
      int matchPatternFlag = Pattern.UNICODE_CASE;
      if (!regexp) {
        // LITERAL makes every pattern character match itself. This means a literal pattern can
        // never raise PatternSyntaxException.
        matchPatternFlag = matchPatternFlag | Pattern.LITERAL;
      }
      LexicalUnit resultunit = null;
      try {
        // An empty pattern matches at every position. Example: ('ab', '', '-') gives '-a-b-'.
        matcher = Pattern.compile(pattern, matchPatternFlag).matcher(initialText);
        // Compute result
        String result = initialText;

        try {
          // Unescaping is applied only in regexp mode and only when a backslash is present. A
          // literal replacement is passed unchanged.
          if (regexp && replacement.contains("\\")) {
            replacement = unescapeReplacement(replacement);
          }

          // In regexp mode replaceAll reads '$' as a group reference and '\' as an escape in the
          // replacement. A malformed one throws a RuntimeException, which is reported below.
          result = matcher.replaceAll(regexp ? replacement : Matcher.quoteReplacement(replacement));
        } catch (RuntimeException e2) {
          // Unable to solve the replacement pattern.
          throw new FunctionException(
              "The replacement pattern is probably invalid. Please check it: '" + replacement
                  + "'. The original problem was: " + e2);
        }

        // Return the computed string as a property value.
        resultunit = LexicalUnitImpl.createString(-1, -1, null, result);
      } catch (PatternSyntaxException pse) {
        // Reached only in regexp mode. The message carries the position of the syntax error.
        throw new FunctionException("Pattern syntax problem in the CSS '" + this.getName() + "' function: "
            + pse.getDescription() + " near index: " + pse.getIndex() + " in pattern: " + pse.getPattern());
      }
      return resultunit;
    }

	/**
	 * Unescapes the replacement string of a regular expression replace.
	 * If the unescaping fails, the original string is returned.
	 * 
	 * @param orig The string to be unescaped
	 * 
	 * @return The unescaped string.
	 */
	private static String unescapeReplacement(String orig) {
		String path = orig;
		try {
		  // On any failure the replacement is used as given, and the error is only logged.
		  path = ro.dalvetec.find.navigator.FindNavigator.unescape(orig);
		} catch (Exception e) {
			logger.debug(e.toString(), e);
		}
		return path;
	}

    @Override
    public String getName() {
      return "oxy_replace";
    }

    @Override
    public String getDescription() {
      return "This function has two signatures:\n"
          + "\n- "
          + this.getName()
          + "(text, target, replacement)\nThis function replaces each substring of "
          + "the text that matches the literal target string with the specified literal replacement"
          + " string.\n"
          + " text - The text in which the replace will occur. \n"
          + " target - The target string to be replaced. \n"
          + " replacement - The string replacement. "
          + "\n"
          + "\n- "
          + this.getName()
          + "(text, target, replacement, isRegExp)\n"
          + "This function replaces each substring of the text that matches "
          + "the target string with the specified replacement string.\n"
          + " text - The text in which the replace will occur. \n"
          + " target - The target string to be replaced. \n"
          + " replacement - The string replacement. \n"
          + " isRegExp - If true the target and replacement arguments are considered regular "
          + "expressions in PERL syntax, if false they are considered literal strings.";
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
