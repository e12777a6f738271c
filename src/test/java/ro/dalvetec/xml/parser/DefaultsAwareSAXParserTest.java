package ro.dalvetec.xml.parser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The readers of the application leave out the schema's element default values on request, and
 * always report the DTD's attribute defaults (the Author loader needs them, e.g. DITA's @class).
 */
public class DefaultsAwareSAXParserTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A document whose DTD gives the attribute a default value. */
  private static final String DOC = "<!DOCTYPE r [<!ATTLIST p kind CDATA 'note'>]>"
      + "<r><p/><p kind='tip'/></r>";

  /**
   * With the feature on, an empty element no longer gets the schema's default content; the
   * attribute defaults are reported either way.
   */
  @Test
  public void leavesOutElementDefaultValues() throws Exception {
    File xsd = folder.newFile("v.xsd");
    Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='v' type='xs:string' default='dflt'/></xs:schema>")
        .getBytes(StandardCharsets.UTF_8));
    String doc = "<v xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='"
        + xsd.toURI() + "'/>";
    assertEquals("dflt", textOf(ParserCreator.newXRFullValid(), doc));
    XMLReader reader = ParserCreator.newXRFullValid();
    reader.setFeature(DefaultsAwareSAXParser.ELEMENT_DEFAULT_VALUES_DISABLE, true);
    assertEquals(true, reader.getFeature(DefaultsAwareSAXParser.ELEMENT_DEFAULT_VALUES_DISABLE));
    assertEquals("", textOf(reader, doc));
    assertEquals(List.of("note", "tip"), kindsOf(reader));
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
   * @param doc The document.
   * @return The text the reader reports.
   */
  private static String textOf(XMLReader reader, String doc) throws Exception {
    StringBuilder text = new StringBuilder();
    reader.setContentHandler(new DefaultHandler() {
      @Override
      public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
      }
    });
    reader.parse(new InputSource(new StringReader(doc)));
    return text.toString();
  }

  /**
   * @param reader The reader.
   * @return The kind attribute of each p element.
   */
  private static List<String> kindsOf(XMLReader reader) throws Exception {
    List<String> kinds = new ArrayList<>();
    reader.setFeature("http://xml.org/sax/features/validation", false);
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
