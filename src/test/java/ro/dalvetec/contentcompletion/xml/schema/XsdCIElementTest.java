package ro.dalvetec.contentcompletion.xml.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.junit.Test;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.XmlContentUtil;

/**
 * An element proposed from an XML Schema brings its documentation, its attributes and the
 * children it needs.
 */
public class XsdCIElementTest {

  /** A schema: order needs an id and an item (or a note), and may have a comment. */
  private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
      + " targetNamespace='urn:o' elementFormDefault='qualified'>"
      + "<xs:element name='order'><xs:annotation><xs:documentation>An order.</xs:documentation></xs:annotation>"
      + "<xs:complexType><xs:sequence><xs:element name='comment' minOccurs='0'/>"
      + "<xs:choice><xs:element name='item'/><xs:element name='note'/></xs:choice></xs:sequence>"
      + "<xs:attribute name='id' use='required'/><xs:attribute name='kind' default='new'/></xs:complexType>"
      + "</xs:element></xs:schema>";

  /**
   * The documentation, the required child (first branch of a choice, no optional one) and the
   * attributes with their use and default come from the schema.
   */
  @Test
  public void testInsertedElement() {
    XSModel model = new XMLSchemaLoader().load(new DOMInputImpl(null, "urn:test.xsd", null, new StringReader(XSD), null));
    XSElementDeclaration order = model.getElementDeclaration("order", "urn:o");
    XsdCIElement element = new XsdCIElement(new SchemaManager(), order, null, false, false, false);

    assertEquals("An order.", element.getAnnotation());
    List<CIElement> children = element.getGuessElements();
    assertEquals(1, children.size());
    assertEquals("item", children.get(0).getName());
    @SuppressWarnings("unchecked")
    List<CIAttribute> attributes = element.getAttributes();
    assertEquals(2, attributes.size());
    assertTrue(attributes.get(0).isRequired());
    assertEquals("new", attributes.get(1).getDefaultValue());

    StringBuilder sb = new StringBuilder();
    XmlContentUtil.appendElement("xsi", false, element, "urn:o", "o", sb);
    assertEquals("<o:order xmlns:o=\"urn:o\" id=\"\"\n", sb.toString());
  }
}
