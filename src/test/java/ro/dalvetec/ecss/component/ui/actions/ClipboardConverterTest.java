package ro.dalvetec.ecss.component.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

/**
 * Pasted plain text of several lines becomes HTML, one paragraph a line.
 */
public class ClipboardConverterTest {
  /**
   * Lines become escaped paragraphs, blank lines give none, and a single plain line is left as it
   * is.
   */
  @Test
  public void testPlainLinesBecomeParagraphs() throws Exception {
    assertEquals("<html><head></head><body><p>a &lt; b</p><p>c</p></body></html>",
        ClipboardConverter.convertToHtml(new StringReader("a < b\n\nc")));
    assertNull(ClipboardConverter.convertToHtml(new StringReader("just one line")));
  }
}
