package ro.dalvetec.xml.parser;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The readers of the application leave out the DTD's attribute defaults on request.
 */
public class DefaultsAwareSAXParserTest {

  /** A document whose DTD gives the attribute a default value. */
  private static final String DOC = "<!DOCTYPE r [<!ATTLIST p kind CDATA 'note'>]>"
      + "<r><p/><p kind='tip'/></r>";

  /**
   * With the feature on, only the written attribute is reported; by default the defaulted one is
   * reported too.
   */
  @Test
  public void leavesOutDefaultAttributes() throws Exception {
    assertEquals(List.of("note", "tip"), kindsOf(ParserCreator.newXRNoValid()));
    XMLReader reader = ParserCreator.newXRNoValid();
    reader.setFeature(DefaultsAwareSAXParser.ELEMENT_DEFAULT_VALUES_DISABLE, true);
    assertEquals(true, reader.getFeature(DefaultsAwareSAXParser.ELEMENT_DEFAULT_VALUES_DISABLE));
    assertEquals(List.of("null", "tip"), kindsOf(reader));
  }

  /**
   * The Author loader hands the reader its connection opener before parsing; the reader takes it
   * and still parses.
   */
  @Test
  public void takesTheConnectionOpener() throws Exception {
    XMLReader reader = ParserCreator.createGrammarCachedXMLReader(null, false);
    Object opener = new Object();
    reader.setProperty("http://valtevik.com/xml/properties/url_connection_opener", opener);
    assertEquals(opener, reader.getProperty(DefaultsAwareSAXParser.URL_CONNECTION_OPENER));
    assertEquals(List.of("note", "tip"), kindsOf(reader));
  }

  /**
   * @param reader The reader.
   * @return The kind attribute of each p element.
   */
  private static List<String> kindsOf(XMLReader reader) throws Exception {
    List<String> kinds = new ArrayList<>();
    reader.setContentHandler(new DefaultHandler() {
      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("p".equals(localName)) {
          kinds.add(String.valueOf(atts.getValue("kind")));
        }
      }
    });
    reader.parse(new InputSource(new StringReader(DOC)));
    return kinds;
  }
}
