package ro.dalvetec.find.pattern;

import ro.dalvetec.find.filter.WildcardMatcher;

/**
 * Matches names against a comma separated list of whole wildcard patterns, such as "DITA*, DocBook ?".
 */
public class PatternMatcher extends WildcardMatcher {

  /**
   * @param patterns The comma separated wildcard patterns.
   * @param caseInsensitive <code>true</code> for a case-insensitive comparison.
   * @param ignoreInvalid <code>true</code> to leave out the patterns that do not compile.
   */
  public PatternMatcher(String patterns, boolean caseInsensitive, boolean ignoreInvalid) {
    super(patterns, ",", caseInsensitive, false, false, ignoreInvalid);
  }
}
