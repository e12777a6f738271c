package ro.dalvetec.exml.workspace.transformaccess;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

/**
 * The XSLT transformers a plugin creates through the workspace's transformer access.
 */
public class TransformerAccessImplTest {

  /**
   * A Saxon-HE transformer made from a stylesheet transforms a document with it.
   */
  @Test
  public void saxonHETransformerRunsStylesheet() throws Exception {
    String xsl = "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"2.0\">"
        + "<xsl:output method=\"text\"/>"
        + "<xsl:template match=\"/\"><xsl:value-of select=\"upper-case(/doc)\"/></xsl:template>"
        + "</xsl:stylesheet>";
    Transformer transformer = new TransformerAccessImpl().createXSLTTransformer(
        new StreamSource(new StringReader(xsl), "file:/t.xsl"), new URL[0], 2);
    StringWriter out = new StringWriter();
    transformer.transform(new StreamSource(new StringReader("<doc>hello</doc>")), new StreamResult(out));
    assertEquals("HELLO", out.toString());
  }
}
