package ro.dalvetec.exml.editor.xmleditor.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;

import ro.dalvetec.xml.xpath.XPathException2;

/**
 * The Canonicalize tool: a document, or the nodes an XPath selects, written in a canonical form.
 */
public class CanonicalizeTest {

  /**
   * The document.
   */
  private static final String XML = "<b c='2'  a=\"1\"><!--c--><x/></b>";

  /**
   * Attributes are ordered and double quoted, empty elements written with their end tag, comments
   * dropped by the algorithm that omits them; an XPath with no result is an error.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testCanonicalize() throws Exception {
    assertEquals("<b a=\"1\" c=\"2\"><x></x></b>", c14n(XML, "http://www.w3.org/TR/2001/REC-xml-c14n-20010315", null));
    assertEquals("<b a=\"1\" c=\"2\"><!--c--><x></x></b>",
        c14n(XML, "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments", ""));
    try {
      c14n(XML, "http://www.w3.org/TR/2001/REC-xml-c14n-20010315", "//y");
      fail();
    } catch (XPathException2 e) {
      // Expected.
    }
  }

  /**
   * @param xml The document.
   * @param algorithm The canonicalization algorithm.
   * @param xpath The XPath of the nodes, may be <code>null</code>.
   * @return The canonical form.
   * @throws Exception If it fails.
   */
  private static String c14n(String xml, String algorithm, String xpath) throws Exception {
    return new String(XmlSignatureHelper.canonicalize(new InputSource(new StringReader(xml)), algorithm, xpath), "UTF-8");
  }
}
