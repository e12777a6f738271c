package ro.dalvetec.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A reader made for given schemas validates the documents against them, whatever schema the
 * documents name, and collects their IDs for the duplicate ID check.
 */
public class SchemaAwareReaderFactoryTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The document names no schema: it is validated against the given one, its IDs collected. */
  @Test
  public void testValidatesAgainstGivenSchema() throws Exception {
    File xsd = folder.newFile("s.xsd");
    Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='r'><xs:complexType><xs:sequence>"
        + "<xs:element name='e' maxOccurs='unbounded'><xs:complexType>"
        + "<xs:attribute name='id' type='xs:ID'/></xs:complexType></xs:element>"
        + "</xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8));
    List<IDValue> ids = new ArrayList<>();
    List<DocumentPositionedInfo> schemaProblems = new ArrayList<>();
    XMLReader reader = SchemaAwareReaderFactory.createSchemaReader(
        new URL[] {xsd.toURI().toURL()}, ids, schemaProblems, false);
    List<String> errors = new ArrayList<>();
    reader.setErrorHandler(new ErrorHandler() {
      @Override
      public void warning(SAXParseException e) {
      }

      @Override
      public void error(SAXParseException e) {
        errors.add(e.getMessage());
      }

      @Override
      public void fatalError(SAXParseException e) {
        errors.add(e.getMessage());
      }
    });
    reader.parse(new InputSource(new StringReader("<r><e id='a'/><e id='b'/><x/></r>")));

    assertTrue(schemaProblems.toString(), schemaProblems.isEmpty());
    assertEquals(2, ids.size());
    assertEquals("a", ids.get(0).getId());
    assertEquals("b", ids.get(1).getId());
    assertEquals(errors.toString(), 1, errors.size());
    assertTrue(errors.get(0), errors.get(0).contains("'x'"));
  }
}
