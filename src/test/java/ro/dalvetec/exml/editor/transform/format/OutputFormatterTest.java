package ro.dalvetec.exml.editor.transform.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The XML results of the database queries are shown indented.
 */
public class OutputFormatterTest {

  /**
   * Well-formed results are indented; other text is kept.
   */
  @Test
  public void testFormat() {
    String formatted = OutputFormatter.format("<a><b>x</b></a>");
    assertTrue(formatted, formatted.replace("\r\n", "\n").matches("(?s)<a>\\n +<b>x</b>\\n</a>\\s*"));
    assertEquals("not <xml", OutputFormatter.format("not <xml"));
  }
}
