package ro.dalvetec.exml.editor.kb.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The XQuery formatter gives back to each markup character of an attribute value the form it had
 * (entity or character) after the value was unescaped, formatted and escaped again.
 */
public class ReplacementTest {

  /**
   * Occurrences that were characters become characters again; entities stay entities.
   */
  @Test
  public void testFormsKept() {
    Replacement gt = new Replacement(">", "&gt;");
    gt.recordOccurrences("a > b &gt; c");
    assertEquals("a > b &gt; c", gt.apply("a &gt; b &gt; c"));
    // More entities than recorded occurrences stay entities.
    assertEquals("x > y &gt; z &gt;", gt.apply("x &gt; y &gt; z &gt;"));
  }

  /**
   * An ampersand that starts another reference is not an occurrence of the ampersand.
   */
  @Test
  public void testAmpersand() {
    Replacement amp = new Replacement("&", "&amp;");
    amp.recordOccurrences("&lt; &amp; & &#10;");
    assertEquals("&lt; &amp; & &#10;", amp.apply("&lt; &amp; &amp; &#10;"));
  }
}
