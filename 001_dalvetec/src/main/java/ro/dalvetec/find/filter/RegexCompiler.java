package ro.dalvetec.find.filter;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.FindSyntaxException;
import ro.dalvetec.i18n.I18nSupport;

/**
 * Compile a Java regular expression.
 *
 */
public class RegexCompiler {

  /**
   * Compile the pattern.
   * 
   * @param regex Regular expression text.
   * @param options Find options.
   * @param multiline <code>true</code> to force multiline mode.
   * @return The compiled pattern, or <code>null</code> if the options are not for a regular expression search.
   * @throws FindSyntaxException If the regular expression is invalid.
   */
  public static Pattern compile(String regex, FindOptions options, boolean multiline) throws FindSyntaxException {
    Pattern pattern = null;

    // Returns null when the options are not a regular expression search, so callers must handle
    // null.
    if(options.isRegexp()) {
      try {
        int options2 = 0;

        if(! options.isCaseSensitive()) {
          // CASE_INSENSITIVE alone folds only US-ASCII; UNICODE_CASE extends the folding to other
          // letters.
          options2 |= Pattern.CASE_INSENSITIVE;
          // Also set the Unicode case option.
          options2 |= Pattern.UNICODE_CASE;
        }

        if(options.isDotMatchesAll()) {
          // This option also turns on MULTILINE, so '^' and '$' match at line boundaries.
          options2 |= Pattern.MULTILINE | Pattern.DOTALL;
        }

        if(multiline || options.isMultilineSearch()) {
          options2 |= Pattern.MULTILINE;
        }

        if(options.isCanonicalEquivalence()) {
          options2 |= Pattern.CANON_EQ;
        }
        pattern = Pattern.compile(regex, options2);
      } catch (PatternSyntaxException e) {
        // The syntax error's own details are dropped, and only the localized message is reported.
        throw new FindSyntaxException(I18nSupport.getInstance().getString("Invalid_regular_expression_pattern"));
      }
    }
    
    return pattern;
  }
}
