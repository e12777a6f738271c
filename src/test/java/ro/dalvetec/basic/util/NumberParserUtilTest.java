package ro.dalvetec.basic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Numbers typed by the user are parsed, and bad ones give the checked exception callers handle.
 */
public class NumberParserUtilTest {

  @Test
  public void parsesAndRejects() throws Exception {
    assertEquals(80, NumberParserUtil.parseInt("80"));
    assertEquals(255, NumberParserUtil.parseInt("ff", 16));
    assertEquals(-5L, NumberParserUtil.parseLong("-5"));
    try {
      NumberParserUtil.parseInt("8O");
      fail("Not a number");
    } catch (NumberFormatException e) {
      // The checked exception of the package.
    }
  }
}
