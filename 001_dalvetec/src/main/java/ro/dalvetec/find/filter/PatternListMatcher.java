package ro.dalvetec.find.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Matches if any of the comma-separated pattern groups matches.
 *
 */
public class PatternListMatcher implements StringMatcher {

  /**
   * Filters to apply.
   */
  private List<MatchAllFilter> patterns = null;

  /**
   * Pattern text.
   */
  private final String patternText;
  
  /**
   * Case sensitivity flag.
   */
  protected final boolean caseInsensitive;
  
  /**
   * Pattern will allow a trailing wildcard.
   */
  private final boolean trailingWildcard;

  /**
   * Pattern will allow a leading wildcard.
   */
  private final boolean leadingWildcard;
  
  /**
   * Initialize the filter with all of the option parameters.
   * 
   * @param pattern Pattern list.
   * @param caseInsensitive <code>true</code> for a case-insensitive comparison.
   * @param leadingWildcard <code>true</code> to set a leading wildcard on all patterns.
   * @param trailingWildcard <code>true</code> to set a trailing wildcard on all patterns.
   */
  public PatternListMatcher(String pattern, boolean caseInsensitive, boolean leadingWildcard, boolean trailingWildcard) {
    this.patternText = pattern;
    this.caseInsensitive = caseInsensitive;
    this.leadingWildcard = leadingWildcard;
    this.trailingWildcard = trailingWildcard;
    // Patterns are compiled once here; later changes to the options have no effect.
    compilePatterns();
  }

  /**
   * Compile all of the patterns.
   */
  private void compilePatterns() {
    
    // A null pattern leaves patterns null, and matches() then always returns false.
    if(patternText != null) {
      
      patterns = new ArrayList<MatchAllFilter>(1);

      if(patternText.trim().length() == 0) {
        // Empty pattern will match everything.
        patterns.add(new MatchAllFilter(patternText, " ", caseInsensitive, leadingWildcard, trailingWildcard));
      } else {
        // Commas separate alternative groups, and spaces inside a group separate words that must
        // all match. With "foo bar, baz", the first group needs both foo and bar, and the second
        // needs baz.
        StringTokenizer tokens = new StringTokenizer(patternText, ",", false);
        while(tokens.hasMoreTokens()) {
          String token = tokens.nextToken().trim();
          patterns.add(new MatchAllFilter(token, " ", caseInsensitive, leadingWildcard, trailingWildcard));
        }
      }
    }
  }

  
  /**
   * @see ro.dalvetec.find.filter.StringMatcher#matches(java.lang.String)
   */
  @Override
  public boolean matches(String inputString) {
    boolean matched = false;

    if(patterns != null) {
      Iterator iter = patterns.iterator();
      while(iter.hasNext()) {
        MatchAllFilter matchFilter = (MatchAllFilter) iter.next();
        // The loop stops at the first group that reports a match, so later groups do not record
        // this input. Group flags persist across calls until reset().
        if(matchFilter.matches(inputString)) {
          matched = true;
          break;
        }
      }
    }

    return matched;
  }
  
  /**
   * Reset all filters.
   */
  public void reset() {
    // Call before evaluating a new set of inputs, or flags from earlier inputs still count.
    if(patterns != null) {
      Iterator iter = patterns.iterator();
      while(iter.hasNext()) {
        MatchAllFilter matchFilter = (MatchAllFilter) iter.next();
        matchFilter.reset();
      }
    }
  }

  /**
   * Return the pattern text.
   * 
   * @return Pattern text.
   */
  public String getPatternText() {
    return patternText;
  }
}
