package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.xs.XSModel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The logical model of a schema seen as a DOM tree: the global elements, their content models and
 * attributes.
 */
public class SchemaDocumentTest {

  /**
   * The folder of the schema.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Each global element is a child of the schema element; its anonymous content model and its
   * attributes are below it.
   *
   * @throws Exception When the schema cannot be written.
   */
  @Test
  public void testSchemaDom() throws Exception {
    File xsd = folder.newFile("s.xsd");
    Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'>"
        + "<xs:element name='book'><xs:complexType><xs:sequence>"
        + "<xs:element name='title' type='xs:string' maxOccurs='2'/></xs:sequence>"
        + "<xs:attribute name='id' type='xs:ID' use='required'/></xs:complexType></xs:element>"
        + "</xs:schema>").getBytes(StandardCharsets.UTF_8));
    XSModel model = new XMLSchemaLoader().loadURI(xsd.toURI().toString());

    SchemaDocument doc = new SchemaDocument(model);
    Element schema = doc.getDocumentElement();
    assertEquals("schema", schema.getNodeName());
    assertEquals("true", schema.getAttribute("logicalMode"));
    assertEquals(1, schema.getChildNodes().getLength());
    Element book = (Element) schema.getChildNodes().item(0);
    assertEquals("element", book.getNodeName());
    assertEquals("book", book.getAttribute("name"));
    StringBuilder below = new StringBuilder();
    for (int i = 0; i < book.getChildNodes().getLength(); i++) {
      Node child = book.getChildNodes().item(i);
      below.append(child.getNodeName()).append(' ').append(((Element) child).getAttribute("name")).append(';');
    }
    assertEquals("attribute id;sequence ;", below.toString());
    Element title = (Element) book.getChildNodes().item(1).getChildNodes().item(0);
    assertEquals("title", title.getAttribute("name"));
    assertEquals("string", title.getAttribute("simpleType"));
    assertEquals("2", title.getAttribute("maxOccurs"));
  }
}
