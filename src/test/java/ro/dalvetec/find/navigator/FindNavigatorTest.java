package ro.dalvetec.find.navigator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The escapes of a regular expression replacement.
 */
public class FindNavigatorTest {

  /**
   * Line ends, tabs and unicode escapes are resolved; the escapes of the regular expression replace stay.
   */
  @Test
  public void testUnescape() {
    assertEquals("a\tb\nA\\$1\\\\", FindNavigator.unescape("a\\tb\\n\\u0041\\$1\\\\"));
  }

  /**
   * A cut unicode escape is refused, so the caller keeps the replacement as typed.
   */
  @Test(expected = IllegalArgumentException.class)
  public void testIncompleteUnicode() {
    FindNavigator.unescape("x\\u00");
  }
}
