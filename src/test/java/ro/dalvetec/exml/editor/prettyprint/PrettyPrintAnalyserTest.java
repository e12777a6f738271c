package ro.dalvetec.exml.editor.prettyprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

/**
 * The formatting of a document is detected while the editor reads it.
 */
public class PrettyPrintAnalyserTest {

  /**
   * Reads a text through the analyser.
   *
   * @param analyser The analyser.
   * @param text The document.
   * @return What was read.
   */
  private static String read(PrettyPrintAnalyser analyser, String text) throws IOException {
    StringBuilder sb = new StringBuilder();
    try (Reader reader = analyser.createAnalysingReader(new StringReader(text), 4, 120)) {
      char[] buf = new char[7];
      int n;
      while ((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
    }
    return sb.toString();
  }

  /**
   * Space indents give the indent size; the first line separator is kept.
   */
  @Test
  public void testSpaces() throws Exception {
    PrettyPrintAnalyser analyser = new PrettyPrintAnalyser();
    String doc = "<a>\r\n  <b>\r\n    <c/>\r\n  </b>\r\n</a>";
    assertEquals(doc, read(analyser, doc));
    assertTrue(analyser.hasDetectedSettings());
    assertEquals(2, analyser.getDetectedIndentType());
    assertEquals(2, analyser.getDetectedIndentSize());
    assertEquals("\r\n", analyser.getLineSeparator());
    assertEquals(120, analyser.getDetectedLineWidth());
    assertFalse(analyser.isIndentWithTabs());
  }

  /**
   * Tab indents win when most lines use them; a document with no indent detects nothing.
   */
  @Test
  public void testTabsAndNothing() throws Exception {
    PrettyPrintAnalyser tabs = new PrettyPrintAnalyser();
    read(tabs, "<a>\n\t<b>\n\t\t<c/>\n\t</b>\n   <d/>\n</a>\n");
    assertEquals(1, tabs.getIndentStyle());
    assertTrue(tabs.isUseTabs());
    assertEquals("\n", tabs.getFormattingInfo());

    PrettyPrintAnalyser flat = new PrettyPrintAnalyser();
    read(flat, "<a><b/></a>");
    assertFalse(flat.isDetected());
    assertEquals(0, flat.getIndentMode());
    assertEquals(4, flat.getIndentSize());
  }
}
