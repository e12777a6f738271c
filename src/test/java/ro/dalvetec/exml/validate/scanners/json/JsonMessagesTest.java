package ro.dalvetec.exml.validate.scanners.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Shortens the messages of the JSON parser shown in the validation results.
 */
public class JsonMessagesTest {

  /**
   * The source location is cut and the hexadecimal note replaces the parser's wording.
   */
  @Test
  public void simplifies() {
    assertEquals("Unexpected end-of-input",
        JsonMessages.simplifyMessage("Unexpected end-of-input\n at [Source: (String)\"{\"; line: 1]"));
    assertEquals("Hexadecimal values are not supported.",
        JsonMessages.simplifyMessage("Unexpected character ('x' (code 120)): expected a value"));
  }
}
