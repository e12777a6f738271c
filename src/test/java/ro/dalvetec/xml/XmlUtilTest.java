package ro.dalvetec.xml;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

/**
 * The text before the root element and the stylesheet version.
 */
public class XmlUtilTest {

  private static final String DOC = "<?xml version='1.0'?>\n<!-- c -->\n<!DOCTYPE a [<!ENTITY e 'x'>]>\n"
      + "<xsl:stylesheet version=\"3.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>";

  /**
   * The prolog holds the declaration, comment and DOCTYPE; the reader gives the whole text again.
   */
  @Test
  public void testProlog() throws Exception {
    XmlUtil.PrologExtraction p = XmlUtil.extractTextBeforeRoot(new StringReader(DOC), false);
    assertEquals(DOC.substring(0, DOC.indexOf("<xsl:")), p.textBeforeRoot);
    assertEquals(DOC.substring(0, 5), new BufferedReader(p.reader).readLine().substring(0, 5));
    XmlUtil.PrologExtraction noDoctype = XmlUtil.extractTextBeforeRoot(new StringReader(DOC), true, true);
    assertEquals("<?xml version='1.0'?>\n<!-- c -->", noDoctype.textBeforeRoot);
  }

  /**
   * The version attribute of the root element.
   */
  @Test
  public void testStylesheetVersion() throws Exception {
    assertEquals("3.0", XmlUtil.getStylesheetVersion(new StringReader(DOC)));
    assertEquals(null, XmlUtil.getStylesheetVersion(new StringReader("<a/>")));
    assertEquals("abc", XmlUtil.stripWhitespaces(" a b\n c ", null));
  }
}
