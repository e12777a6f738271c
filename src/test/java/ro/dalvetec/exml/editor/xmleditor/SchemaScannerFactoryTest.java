package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The default engine validates a document against its XML Schema, as the project validation
 * (AbstractFilesValidator) and the validation scenarios build it: with no factory set by anyone.
 */
public class SchemaScannerFactoryTest {

  /**
   * Holds the schema.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void defaultEngineValidatesAgainstXmlSchema() throws Exception {
    File xsd = folder.newFile("person.xsd");
    Files.writeString(xsd.toPath(), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='person'><xs:complexType><xs:sequence>"
        + "<xs:element name='name' type='xs:string'/></xs:sequence></xs:complexType></xs:element>"
        + "</xs:schema>");
    SchemaDescriptor[] schemas = {
        new SchemaDescriptor(new URL[] {xsd.toURI().toURL()}, SchemaTypes.ST_XMLSCHEMA, 2)};
    URL doc = new File(folder.getRoot(), "person.xml").toURI().toURL();

    ErrorScanner scanner = SchemaScannerFactory.createScanner(doc, schemas, new ResolverCache(1));
    List<DocumentPositionedInfo> problems = scanner.validate(doc.toString(),
        new StringReader("<person>\n<age>3</age>\n</person>"), 0, 0).getMessages();
    assertEquals(1, problems.size());
    assertEquals(2, problems.get(0).getLine());
    assertTrue(problems.get(0).getMessage(), problems.get(0).getMessage().contains("age"));

    assertTrue(scanner.validate(doc.toString(),
        new StringReader("<person><name>Ann</name></person>"), 0, 0).getMessages().isEmpty());
  }
}
