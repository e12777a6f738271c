package ro.dalvetec.exml.editor.json.schema.fromxsd;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * XSD to JSON Schema.
 */
public class XsdToJsonSchemaActionTest {

  /**
   * Global elements become properties and named types definitions; child elements and attributes
   * become properties, required unless optional, arrays when they repeat; simple types keep their
   * JSON type and enumeration.
   */
  @Test
  public void mapsElementsTypesAndOccurrences() throws Exception {
    String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='book' type='Book'/>"
        + "<xs:complexType name='Book'><xs:sequence><xs:element name='title' type='xs:string'/>"
        + "<xs:element name='author' type='xs:string' maxOccurs='unbounded'/>"
        + "<xs:element name='pages' type='xs:int' minOccurs='0'/></xs:sequence>"
        + "<xs:attribute name='kind' type='Kind' use='required'/></xs:complexType>"
        + "<xs:simpleType name='Kind'><xs:restriction base='xs:string'><xs:enumeration value='novel'/>"
        + "</xs:restriction></xs:simpleType></xs:schema>";
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Element root = factory.newDocumentBuilder()
        .parse(new ByteArrayInputStream(xsd.getBytes(StandardCharsets.UTF_8))).getDocumentElement();

    JSONObject schema = XsdToJsonSchemaAction.toJsonSchema(root);

    assertEquals("#/$defs/Book", schema.getJSONObject("properties").getJSONObject("book").getString("$ref"));
    JSONObject book = schema.getJSONObject("$defs").getJSONObject("Book");
    JSONObject properties = book.getJSONObject("properties");
    assertEquals("array", properties.getJSONObject("author").getString("type"));
    assertEquals("integer", properties.getJSONObject("pages").getString("type"));
    assertEquals("#/$defs/Kind", properties.getJSONObject("kind").getString("$ref"));
    assertEquals("[\"title\",\"author\",\"kind\"]", book.getJSONArray("required").toString());
    assertEquals("novel", schema.getJSONObject("$defs").getJSONObject("Kind").getJSONArray("enum").get(0));
  }
}
