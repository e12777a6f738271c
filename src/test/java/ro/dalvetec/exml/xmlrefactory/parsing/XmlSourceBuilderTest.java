package ro.dalvetec.exml.xmlrefactory.parsing;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.transform.sax.SAXSource;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reading a document for an XML refactoring operation: the text before the root is kept to be
 * written back, the rest is parsed.
 */
public class XmlSourceBuilderTest {

  /**
   * The prolog and its line separator go into the header; the parser starts at the root.
   */
  @Test
  public void keepsHeaderAndParsesRoot() throws Exception {
    String prolog = "<?xml version=\"1.0\"?>\n<!-- note -->\n";
    XmlSourceBuilder builder = new XmlSourceBuilder(null);
    SAXSource source = builder.createSource("file:/tmp/doc.xml",
        new StringReader(prolog + "<root a=\"1\">\n<child/>\n</root>"));
    assertEquals(prolog, builder.getDocumentHeader().getHeader());
    assertEquals("\n", builder.getDocumentHeader().getLineSeparator());

    StringBuilder names = new StringBuilder();
    source.getXMLReader().setContentHandler(new DefaultHandler() {
      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        names.append(qName).append(' ');
      }
    });
    source.getXMLReader().parse(source.getInputSource());
    assertEquals("root child ", names.toString());
  }
}
