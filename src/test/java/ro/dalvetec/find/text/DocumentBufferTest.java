package ro.dalvetec.find.text;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

/**
 * The searched text: lines, columns and line text.
 */
public class DocumentBufferTest {

  /**
   * Offsets map to 1 based lines and 0 based columns, and back.
   */
  @Test
  public void testLines() throws Exception {
    DocumentBuffer buffer = new DocumentBuffer(true, true, false);
    buffer.load(new StringReader("<a>\r\n  <b/>\n</a>"));
    assertEquals(1, buffer.getLineOfOffset(0));
    assertEquals(2, buffer.getLineOfOffset(5));
    assertEquals(2, buffer.getColumnOfOffset(7));
    assertEquals(5, buffer.getLineStartOffset(2));
    assertEquals("<a>", buffer.getLineText(1));
    assertEquals("  <b/>", buffer.getLineText(2));
    assertEquals("</a>", buffer.getLineText(3));
    assertEquals(3, buffer.getLineOfOffset(buffer.getLength()));
    assertEquals("<b/>", buffer.getText(7, 4));
    assertEquals(6, buffer.markTokens(buffer.getLineText(2), 1).next.id);
  }
}
