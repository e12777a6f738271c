package ro.dalvetec.exml.serialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Writes documents as markup, the way signed documents and XHTML output are written.
 */
public class HtmlSerializerBaseTest {

  /**
   * @param xml Markup.
   * @return Its document.
   */
  private static Document parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  /**
   * Elements, attributes, text with the characters that need escaping, comments and empty elements
   * are written back as markup.
   */
  @Test
  public void writesTheDocumentAsMarkup() throws Exception {
    HtmlSerializerBase serializer = new HtmlSerializerBase();
    StringWriter out = new StringWriter();
    serializer.setWriter(out);
    serializer.serialize(parse("<root a='x &quot;y&quot; &lt;'><!--note--><b>1 &lt; 2 &amp; 3</b><e/></root>"));
    assertEquals("<root a=\"x &quot;y&quot; &lt;\"><!--note--><b>1 &lt; 2 &amp; 3</b><e/></root>", out.toString());
  }

  /**
   * The XHTML serializer writes the strict XHTML document type before the root and empty
   * elements with a space before the slash.
   */
  @Test
  public void xhtmlGetsItsDocumentType() throws Exception {
    StringWriter out = new StringWriter();
    new XhtmlSerializer(out, new OutputFormat2()).serialize(parse("<html><body><br/></body></html>"));
    String text = out.toString();
    assertTrue(text, text.startsWith("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\""));
    assertTrue(text, text.contains("xhtml1-strict.dtd\">"));
    assertTrue(text, text.endsWith("<html><body><br /></body></html>"));
  }
}
