package ro.dalvetec.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;

/**
 * Filtering items by the keywords of a filter.
 */
public class SearchMatcherTest {

  /**
   * Each keyword must occur, ignoring case, in one of the texts of an item.
   */
  @Test
  public void testKeywords() {
    Set<String> keywords = SearchMatcher.extractKeywords("  Blue  CAR ");
    assertEquals("[blue, car]", keywords.toString());
    assertTrue(SearchMatcher.matches(keywords, Arrays.asList("bluecar.png")));
    assertTrue(SearchMatcher.matches(keywords, Arrays.asList("Blue sky", "a Car")));
    assertFalse(SearchMatcher.matches(keywords, Arrays.asList("blue sky")));
    assertTrue(SearchMatcher.matches(SearchMatcher.extractKeywords(""), Arrays.asList("any")));
  }
}
