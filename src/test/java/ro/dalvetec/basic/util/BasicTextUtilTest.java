package ro.dalvetec.basic.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Placeholders in messages are replaced by the given text.
 */
public class BasicTextUtilTest {

  /**
   * The replacing text may hold the placeholder itself, and an empty placeholder changes nothing.
   */
  @Test(timeout = 10000)
  public void testFormatMessage() {
    assertEquals("Copy of a and a", BasicTextUtil.formatMessage("Copy of %s and %s", "%s", "a"));
    assertEquals("Copy of %s.bak", BasicTextUtil.formatMessage("Copy of %s", "%s", "%s.bak"));
    assertEquals("Copy", BasicTextUtil.formatMessage("Copy", "", "x"));
  }
}
