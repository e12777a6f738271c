package ro.dalvetec.xsd.documentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The documentation of a schema, as the Schema Documentation dialog generates it.
 */
public class SchemaDocumentationDialogTest {

  /** Where the schema and its page are written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The page, written next to the schema, lists its global components with their annotations,
   * each followed by the elements and attributes declared inside it.
   */
  @Test
  public void documentsTheComponentsAndTheirLocalDeclarations() throws Exception {
    File xsd = folder.newFile("book.xsd");
    Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:annotation><xs:documentation>Books &amp; titles.</xs:documentation></xs:annotation>"
        + "<xs:element name='book'><xs:annotation><xs:documentation>A  book.</xs:documentation>"
        + "</xs:annotation><xs:complexType><xs:sequence><xs:element name='local'><xs:annotation>"
        + "<xs:documentation>Inside.</xs:documentation></xs:annotation></xs:element></xs:sequence>"
        + "<xs:attribute name='id'/></xs:complexType></xs:element><xs:simpleType name='isbn'><xs:restriction base='xs:string'/>"
        + "</xs:simpleType></xs:schema>").getBytes(StandardCharsets.UTF_8));

    DocumentationPage page = SchemaDocumentationDialog.createPage(
        DocumentationPage.parse(xsd.toURI().toURL()), "book.xsd");
    File html = page.write(xsd.toURI().toURL());

    assertEquals(4, page.getDeclarationCount());
    assertEquals(new File(folder.getRoot(), "book.html"), html);
    String text = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
    assertTrue(text, text.contains("<p>Books &amp; titles.</p>"));
    assertTrue(text, text.contains("<h2 id=\"d0\">element book</h2>\n<p>A book.</p>"));
    assertTrue(text, text.contains("<h2 id=\"d1\">element book/local</h2>\n<p>Inside.</p>"));
    assertTrue(text, text.contains("<h2 id=\"d2\">attribute book/@id</h2>"));
    assertTrue(text, text.contains("<h2 id=\"d3\">simpleType isbn</h2>"));
  }
}
