package ro.dalvetec.find.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * File name patterns: alternatives separated by commas, wildcards.
 */
public class PatternListMatcherTest {

  /**
   * Any of the comma separated patterns matches; "*" and "?" are wildcards. The matcher keeps
   * what matched until it is reset.
   */
  @Test
  public void testMatches() {
    PatternListMatcher m = new PatternListMatcher("*.xml, a?c.txt", true, false, false);
    assertTrue(m.matches("doc.XML"));
    m.reset();
    assertTrue(m.matches("abc.txt"));
    m.reset();
    assertFalse(m.matches("doc.xsl"));
    assertTrue(new PatternListMatcher("", false, false, false).matches("anything"));
  }
}
