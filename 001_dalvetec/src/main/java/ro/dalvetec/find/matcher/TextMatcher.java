package ro.dalvetec.find.matcher;

import ro.dalvetec.find.filter.WildcardMatcher;

/**
 * Matches names against a text typed by the user, with '*' and '?' wildcards.
 */
public class TextMatcher extends WildcardMatcher {

  /**
   * @param text The text to match, a comma separated list of wildcard patterns.
   * @param caseInsensitive <code>true</code> for a case-insensitive comparison.
   * @param wildcardPrefix <code>true</code> to match the text anywhere in a name, not only at its start.
   * @param wildcardSuffix <code>true</code> to match names that start with the text.
   */
  public TextMatcher(String text, boolean caseInsensitive, boolean wildcardPrefix, boolean wildcardSuffix) {
    super(text, caseInsensitive, wildcardPrefix, wildcardSuffix);
  }
}
