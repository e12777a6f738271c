package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The comment delimiters the toggle comment action puts around a selection, by language.
 */
public class LanguageDelimitersTest {

  /**
   * XML comments cannot hold <code>--</code>: inside a comment it takes a nested form.
   */
  @Test
  public void testXmlComments() {
    LanguageDelimiters xml = new DefaultLanguageDelimiters();
    assertArrayEquals(new String[] {"--"}, xml.getNestedSymbols());
    assertEquals("- -", xml.toNestedForm("--"));
  }

  /**
   * The languages named by their syntax get block or XML comments; XQuery comments nest.
   */
  @Test
  public void testLanguagesByName() {
    LanguageDelimiters json5 = new LanguageType("JSON5");
    assertEquals("/*", json5.startDelimiter);
    assertEquals("* /", json5.nestedEndDelimiter);
    assertEquals("<!--", new LanguageType("XSL").startDelimiter);
    LanguageDelimiters xquery = new XQueryCommentDelimiters();
    assertEquals("(:", xquery.nestedStartDelimiter);
    assertEquals(0, xquery.getNestedSymbols().length);
  }
}
