package ro.dalvetec.document;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Typing past the maximum line length breaks the line at a space.
 */
public class WrappingDocumentTest {

  /**
   * The second line is wrapped when a character typed on it passes the limit; the first stays.
   */
  @Test
  public void wrapsTheTypedLine() throws Exception {
    WrappingDocument doc = new WrappingDocument(false);
    doc.setMaxLineLength(10);
    doc.setAutoWrap(true);
    doc.insertString(0, "first line\n", null);
    String typed = "hello world";
    for (int i = 0; i < typed.length(); i++) {
      doc.insertString(doc.getLength(), typed.substring(i, i + 1), null);
    }
    assertEquals("first line\nhello\nworld", doc.getText(0, doc.getLength()));
    assertEquals("hello", doc.getLineText(2).toString());
  }
}
