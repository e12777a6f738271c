package ro.dalvetec.exml.editor.xsdeditor.flatten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Flatten Schema job of the XSD editor and the Tools menu: the included schemas stand in the
 * main one, written to the flatten folder beside it.
 */
public class SchemaFlattenerTest {

  /**
   * The folder of the schemas.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Includes (nested and repeated) are replaced by their components; an import of an included
   * schema moves up to the main one and keeps pointing at the imported schema.
   *
   * @throws Exception When it fails.
   */
  @Test
  public void includedComponentsStandInTheMainSchema() throws Exception {
    String head = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'"
        + " xmlns:t='urn:t'>";
    write("main.xsd", head + "<xs:include schemaLocation='part.xsd'/>"
        + "<xs:include schemaLocation='sub/leaf.xsd'/><xs:element name='a' type='t:bt'/></xs:schema>");
    write("part.xsd", head + "<xs:include schemaLocation='sub/leaf.xsd'/>"
        + "<xs:complexType name='bt'><xs:sequence><xs:element ref='t:leaf'/></xs:sequence></xs:complexType>"
        + "</xs:schema>");
    write("sub/leaf.xsd", head.replace("xmlns:t='urn:t'>", "xmlns:t='urn:t' xmlns:o='urn:o'>")
        + "<xs:import namespace='urn:o' schemaLocation='other.xsd'/>"
        + "<xs:element name='leaf' type='o:ot'/></xs:schema>");

    URL result = new SchemaFlattener().flatten(new File(folder.getRoot(), "main.xsd").toURI().toString());

    assertNotNull(result);
    File output = new File(new File(folder.getRoot(), "flatten"), "main.xsd");
    assertEquals(output.getCanonicalFile(), new File(result.toURI()).getCanonicalFile());
    String text = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
    assertFalse(text, text.contains("include"));
    assertTrue(text, text.contains("name=\"bt\""));
    assertEquals(text, text.indexOf("name=\"leaf\""), text.lastIndexOf("name=\"leaf\""));
    assertTrue(text, text.contains("xmlns:o=\"urn:o\""));
    // The import comes before the components and points at the schema where it stands.
    assertTrue(text, text.indexOf("import") < text.indexOf("name=\"a\""));
    assertTrue(text, text.contains(new File(folder.getRoot(), "sub/other.xsd").toURI().toString()
        .substring("file:".length())));
  }

  /**
   * @param name A file name, relative to the folder.
   * @param content Its content.
   * @throws Exception When it cannot be written.
   */
  private void write(String name, String content) throws Exception {
    File file = new File(folder.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
  }
}
