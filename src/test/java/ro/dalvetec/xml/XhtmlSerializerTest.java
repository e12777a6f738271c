package ro.dalvetec.xml;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * HTML made well-formed XHTML (File > Import > HTML).
 */
public class XhtmlSerializerTest {

  /**
   * Unclosed and void elements of an HTML page give a well-formed XHTML Transitional document.
   */
  @Test
  public void htmlToTransitionalXhtml() throws Exception {
    String xhtml = XhtmlSerializer.formatXhtml(
        new InputSource(new StringReader("<HTML><BODY><P>a<BR>b<P>c</BODY></HTML>")), false, 80, 1);
    assertTrue(xhtml, xhtml.contains("-//W3C//DTD XHTML 1.0 Transitional//EN"));
    assertTrue(xhtml, xhtml.contains("<br />"));
    String body = xhtml.substring(xhtml.indexOf("<html"));
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    assertTrue(factory.newDocumentBuilder().parse(new InputSource(new StringReader(body)))
        .getElementsByTagNameNS("*", "p").getLength() == 2);
  }
}
