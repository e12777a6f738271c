package ro.dalvetec.ecss.webapp.testing;

import java.util.regex.Pattern;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

public class RegexCountMatcher extends BaseMatcher<String> {

  private final int count;
  private final String regex;

  /**
   * Get a matcher for the occurrence count;
   * @param regex The regex.
   * @param count The expected count.
   * @return A matcher ensuring the number of matches for the {@link Pattern} casted from the regex paramter.
   */
  public static Matcher<String> occurrences(String regex, int count) {
    return new RegexCountMatcher(regex, count);
  }

  /**
   * Constructor.
   * @param regex the regex to search for.
   * @param count occurrence count.
   */
  public RegexCountMatcher(String regex, int count) {
    this.regex = regex;
    this.count = count;
  }

  /**
   * @see org.hamcrest.Matcher#matches(java.lang.Object)
   */
  @Override
  public boolean matches(Object item) {
    boolean matches = false;
    // Null or non-String values never match, not even for a count of 0.
    if (item instanceof String) {
      // The pattern is compiled on every call; an invalid regex throws from matches.
      Pattern aPattern = Pattern.compile(regex);
      java.util.regex.Matcher aMatcher = aPattern.matcher((String) item);
      int found = 0;
      // find counts matches that do not overlap, e.g. "aa" occurs once in "aaa"; an empty match
      // counts at each position, e.g. "x*" in "ab" gives 3.
      while (aMatcher.find()) {
        found ++;
      }
      matches = found == count;
    }
    return matches;
  }

  /**
   * @see org.hamcrest.SelfDescribing#describeTo(org.hamcrest.Description)
   */
  @Override
  public void describeTo(Description description) {
    description.appendText("Checks the occurence count of the given regexp.");
  }
}
