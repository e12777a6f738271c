package ro.dalvetec.find;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Matches a filter typed by the user, split into keywords, against the texts of an item.
 */
public final class SearchMatcher {

  /**
   * Utility class.
   */
  private SearchMatcher() {
  }

  /**
   * Splits a filter into its keywords: the lower case words between white spaces.
   *
   * @param filter The filter text.
   * @return The keywords, in their order, without duplicates; empty for a blank filter.
   */
  public static Set<String> extractKeywords(String filter) {
    Set<String> keywords = new LinkedHashSet<>();
    for (String word : filter.trim().split("\\s+")) {
      if (!word.isEmpty()) {
        keywords.add(word.toLowerCase(Locale.ROOT));
      }
    }
    return keywords;
  }

  /**
   * @param keywords The keywords of a filter, in lower case.
   * @param texts The texts of an item.
   * @return <code>true</code> if each keyword occurs in one of the texts, ignoring case.
   */
  public static boolean matches(Set<String> keywords, Collection<String> texts) {
    for (String keyword : keywords) {
      boolean found = false;
      for (String text : texts) {
        if (text != null && text.toLowerCase(Locale.ROOT).contains(keyword)) {
          found = true;
          break;
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }
}
