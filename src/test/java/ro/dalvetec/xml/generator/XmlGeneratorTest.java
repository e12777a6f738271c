package ro.dalvetec.xml.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sample XML files generated from an XML Schema (Tools > Generate sample XML files).
 */
public class XmlGeneratorTest {

  /** The folder of the schema and the files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A schema with a namespace, a choice, a recursive element, attributes and an enumeration. */
  private static final String SCHEMA =
      "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:lib'"
      + " xmlns='urn:lib' elementFormDefault='qualified'>"
      + " <xs:element name='library'><xs:complexType><xs:sequence>"
      + "  <xs:element name='book' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
      + "   <xs:element name='title' type='xs:string'/>"
      + "   <xs:choice><xs:element name='isbn' type='xs:string'/><xs:element name='issn' type='xs:string'/></xs:choice>"
      + "   <xs:element name='year' type='xs:gYear'/>"
      + "   <xs:element name='note' type='xs:string' minOccurs='0'/>"
      + "   <xs:element ref='section' minOccurs='0'/>"
      + "  </xs:sequence>"
      + "  <xs:attribute name='id' type='xs:ID' use='required'/>"
      + "  <xs:attribute name='kind' use='required'><xs:simpleType><xs:restriction base='xs:string'>"
      + "   <xs:enumeration value='print'/><xs:enumeration value='ebook'/></xs:restriction></xs:simpleType></xs:attribute>"
      + "  <xs:attribute name='pages' type='xs:positiveInteger'/>"
      + "  </xs:complexType></xs:element>"
      + " </xs:sequence></xs:complexType></xs:element>"
      + " <xs:element name='section'><xs:complexType><xs:sequence>"
      + "  <xs:element ref='section' minOccurs='0'/></xs:sequence></xs:complexType></xs:element>"
      + "</xs:schema>";

  /**
   * Two files: the required content only, valid against the schema, each file taking another
   * branch of the choice; with the optional content, the recursion stops and the file is valid.
   */
  @Test
  public void generatesValidSamples() throws Exception {
    File xsd = folder.newFile("lib.xsd");
    Files.write(xsd.toPath(), SCHEMA.getBytes(StandardCharsets.UTF_8));
    File out = folder.newFolder("out");
    Settings settings = new Settings();
    settings.setSchemaURL(xsd.toURI().toString());
    settings.setRoot("urn:lib", "library");
    settings.setOutputFolder(out.getPath());
    settings.setFileNamePrefix("lib");
    settings.setNumberOfFiles(2);

    List<File> files = XmlGenerator.generate(null, settings);

    assertEquals(2, files.size());
    assertEquals(new File(out, "lib1.xml"), files.get(0));
    String first = read(files.get(0));
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<library xmlns=\"urn:lib\">\n"
        + "  <book id=\"id\" kind=\"print\">\n"
        + "    <title>title</title>\n"
        + "    <isbn>isbn</isbn>\n"
        + "    <year>2006</year>\n"
        + "  </book>\n"
        + "</library>\n", first);
    assertTrue(read(files.get(1)).contains("<issn>issn</issn>"));
    validate(files.get(0), xsd);
    validate(files.get(1), xsd);

    settings.setGenerateOptional(true);
    settings.setNumberOfFiles(1);
    File full = XmlGenerator.generate(null, settings).get(0);
    String text = read(full);
    assertTrue(text, text.contains("pages=\"1\"") && text.contains("<note>note</note>")
        && text.contains("<section>"));
    validate(full, xsd);
  }

  /**
   * @return The text of a file.
   */
  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * Validates a file against a schema; fails when it is not valid.
   */
  private static void validate(File xml, File xsd) throws Exception {
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd).newValidator()
        .validate(new StreamSource(xml));
  }
}
