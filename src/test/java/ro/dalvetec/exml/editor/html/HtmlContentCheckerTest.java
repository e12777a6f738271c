package ro.dalvetec.exml.editor.html;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

/**
 * Telling XHTML from other HTML before a document typed as HTML is handled as XML.
 */
public class HtmlContentCheckerTest {

  /**
   * Well-formed XHTML is XML; HTML with unclosed elements is not.
   */
  @Test
  public void onlyWellFormedHtmlIsXml() {
    assertTrue(HtmlContentChecker.isXmlContent(null, () -> new StringReader(
        "<html xmlns='http://www.w3.org/1999/xhtml'><body><p>a<br/></p></body></html>")));
    assertFalse(HtmlContentChecker.isXmlContent(null, () -> new StringReader(
        "<html><body><p>a<br></body></html>")));
  }
}
