package ro.dalvetec.exml.editor.xmleditor.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

/**
 * Formatting the XML texts the databases return.
 */
public class XmlFormatterTest {

  /**
   * A document is indented; a text that is not well-formed stays as it is.
   */
  @Test
  public void testDocument() {
    String formatted = XmlFormatter.format("<a><b>x</b></a>");
    assertTrue(formatted, formatted.contains("\n"));
    assertTrue(formatted.contains("<b>x</b>"));
    assertEquals(formatted, XmlFormatter.format(new StringReader("<a><b>x</b></a>"), null));
    assertEquals("<a><b>", XmlFormatter.format("<a><b>"));
    assertNull(XmlFormatter.format((String) null));
  }

  /**
   * A sequence of elements is indented, each element starting its line without indentation.
   */
  @Test
  public void testFragment() {
    String formatted = XmlFormatter.formatText("<a><b>x</b></a><c/>");
    String[] lines = formatted.split("\n");
    assertEquals("<a>", lines[0]);
    assertTrue(lines[1], lines[1].trim().equals("<b>x</b>") && lines[1].startsWith(" ") || lines[1].startsWith("\t"));
    assertEquals("</a>", lines[2]);
    assertTrue(lines[3].startsWith("<c"));
    assertEquals("not <xml", XmlFormatter.formatText("not <xml"));
    assertEquals("", XmlFormatter.formatText(""));
  }
}
