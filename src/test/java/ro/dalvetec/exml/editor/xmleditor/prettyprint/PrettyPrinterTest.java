package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

/**
 * Format and indent of XML documents.
 */
public class PrettyPrinterTest {

  /**
   * Elements holding only elements are broken into indented lines; text content stays inline.
   */
  @Test
  public void testIndentsElementContent() throws Exception {
    String result = PrettyPrinter.prettyPrint(
        new StringReader("<?xml version=\"1.0\"?><a><b>text</b><c x=\"1\"/><!--note--></a>"), null);
    assertEquals("<?xml version=\"1.0\"?>\n"
        + "<a>\n"
        + "  <b>text</b>\n"
        + "  <c x=\"1\"/>\n"
        + "  <!--note-->\n"
        + "</a>\n", result);
  }

  /**
   * Mixed content keeps its inline elements; its whitespace runs become single spaces.
   */
  @Test
  public void testMixedContentStaysInline() throws Exception {
    String result = PrettyPrinter.format(new StringReader("<p>Some   <b>bold</b>\n text</p>"), null);
    assertEquals("<p>Some <b>bold</b> text</p>\n", result);
  }

  /**
   * Elements that preserve their space keep their content as it is, by name or by xml:space.
   */
  @Test
  public void testPreserveSpace() throws Exception {
    String xml = "<doc><pre>  a\n   b </pre><x xml:space=\"preserve\"> <y/> </x></doc>";
    String result = PrettyPrinter.prettyPrint(new StringReader(xml), null, false, 2, 80, false,
        false, false, new String[] {"pre"}, null, null, null, null, false, false, false, false,
        false, false, false, "\n", true);
    assertEquals("<doc>\n  <pre>  a\n   b </pre>\n  <x xml:space=\"preserve\"> <y/> </x>\n</doc>\n",
        result);
  }

  /**
   * Tabs, another line separator and sorted attributes.
   */
  @Test
  public void testTabsSeparatorAndSortedAttributes() throws Exception {
    String result = PrettyPrinter.prettyPrint(new StringReader("<a z=\"1\" b=\"2\"><c/></a>"), null,
        true, 4, 80, false, true, false, null, null, null, null, null, false, false, false, false,
        false, false, false, "\r\n", true);
    assertEquals("<a b=\"2\" z=\"1\">\r\n\t<c/>\r\n</a>\r\n", result);
  }

  /**
   * A document that is not well-formed is reported with its location, or returned as it is by
   * the lenient form.
   */
  @Test
  public void testNotWellFormed() {
    try {
      PrettyPrinter.prettyPrint(new StringReader("<a>\n<b></a>"), null);
      fail("Not well-formed");
    } catch (PrettyPrintException2 e) {
      assertEquals(2, e.getLine());
    }
    assertEquals("<a><b></a>", PrettyPrinter.format("<a><b></a>"));
  }
}
