package ro.dalvetec.exml.editor.pagetext.pairing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Escaping the dashes of the text put in XML comments.
 */
public class NestedDelimiterEscaperTest {

  /**
   * Each pair of dashes is escaped, runs of dashes included, and the caret stays in place.
   */
  @Test
  public void testEscape() {
    StringBuilder sb = new StringBuilder("a <!-- b --> c");
    int caret = NestedDelimiterEscaper.escape(sb, sb.indexOf("c"));
    assertEquals("a <!-\\- b -\\-> c", sb.toString());
    assertEquals(sb.indexOf("c"), caret);

    sb = new StringBuilder("---");
    assertEquals(0, NestedDelimiterEscaper.escape(sb, 0));
    assertEquals("-\\-\\-", sb.toString());
  }

  /**
   * Unescaping gives back the original text and caret.
   */
  @Test
  public void testRoundTrip() {
    String original = "x <!-- -- --- --> y";
    StringBuilder sb = new StringBuilder(original);
    int caret = NestedDelimiterEscaper.escape(sb, original.indexOf('y'));
    caret = NestedDelimiterEscaper.unescape(sb, caret);
    assertEquals(original, sb.toString());
    assertEquals(original.indexOf('y'), caret);
    sb = new StringBuilder("no dashes");
    assertEquals(3, NestedDelimiterEscaper.unescape(sb, 3));
    assertEquals("no dashes", sb.toString());
  }
}
