package ro.dalvetec.find.filter;

import java.util.regex.Pattern;

/**
 * Match all the patterns contained in the list.
 */
public class MatchAllFilter extends WildcardMatcher {

  /**
   * Matching flags.
   */
  private boolean[] matched = null;

  /**
   * Initialize the filter.
   * 
   * @param pattern Pattern list.
   * @param separator Pattern separator.
   * @param caseInsensitive <code>true</code> for case-insensitive
   * @param leadingWildcard <code>true</code> to put a leading wildcard on all patterns.
   * @param trailingWildcard <code>true</code> to put a trailing wildcard on all patterns.
   */
  public MatchAllFilter(String pattern, String separator, boolean caseInsensitive, boolean leadingWildcard, boolean trailingWildcard) {
    // With ignoreInvalid set, pattern words that fail to compile are dropped rather than thrown.
    super (pattern, separator, caseInsensitive, leadingWildcard, trailingWildcard, false);
    
    if(includePatterns != null) {
      // One flag per include pattern, in the same order as includePatterns.
      matched = new boolean[includePatterns.size()];
    } else {
      matched = null;
    }
  }

  /**
   * Record any patterns that match the input string without reseting the match flags.
   * 
   * @param inputString Input string.
   */
  private void recordMatches(String inputString) {
    // Flags only ever go from false to true until reset() is called. Patterns can therefore be
    // satisfied by different inputs across successive calls.
    if(includePatterns != null && inputString != null) {
      for(int i = 0; i < includePatterns.size(); i++) {
        Pattern includePattern = includePatterns.get(i);
        if(! matched[i] && includePattern.matcher(inputString).matches()) {
          matched[i] = true;
        }
      }
    }
  }

  /**
   * @see ro.dalvetec.find.filter.StringMatcher#matches(java.lang.String)
   */
  @Override
  public boolean matches(String inputString) {

    // Update flags.
    recordMatches(inputString);

    // Return true if all patterns have matched.
    return allMatched();
  }

  /**
   * Return true if all patterns have matched.
   * 
   * @return true if all patterns have matched.
   */
  private boolean allMatched() {
    boolean allMatched = true;

    // Only include patterns are tracked; exclusion patterns are never consulted by this class.
    for(int i = 0; i < matched.length; i++) {
      if(! matched[i]) {
        allMatched = false;
        break;
      }
    }
    
    return allMatched;
  }

  /**
   * Reset all of the match flags.
   */
  public void reset() {
    if(matched != null) {
      for(int i = 0; i < matched.length; i++) {
        matched[i] = false;
      }
    }
  }

}
