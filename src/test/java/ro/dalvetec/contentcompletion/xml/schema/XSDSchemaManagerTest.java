package ro.dalvetec.contentcompletion.xml.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Content completion from an XML Schema: the proposals at a place of an edited document come from
 * the declaration of the element the caret stands in.
 */
public class XSDSchemaManagerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static final String XSD =
      "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
      + "<xs:element name='book'><xs:complexType><xs:sequence>"
      + "<xs:element name='title' type='xs:string'/>"
      + "<xs:element ref='part' maxOccurs='unbounded'/>"
      + "</xs:sequence>"
      + "<xs:attribute name='status' use='required'><xs:simpleType><xs:restriction base='xs:string'>"
      + "<xs:enumeration value='draft'/><xs:enumeration value='final'/></xs:restriction></xs:simpleType></xs:attribute>"
      + "<xs:attribute name='public' type='xs:boolean'/>"
      + "</xs:complexType></xs:element>"
      + "<xs:element name='part' abstract='true'/>"
      + "<xs:element name='chapter' substitutionGroup='part'/>"
      + "<xs:element name='appendix' substitutionGroup='part'/>"
      + "</xs:schema>";

  private XSDSchemaManager manager() throws Exception {
    File xsd = folder.newFile("book.xsd");
    Files.write(xsd.toPath(), XSD.getBytes(StandardCharsets.UTF_8));
    XSDSchemaManager manager = new XSDSchemaManager();
    manager.loadSchema(xsd.toURI().toURL());
    return manager;
  }

  private static SyntaxDocument document(String text) throws Exception {
    SyntaxDocument doc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker("text/xml"), true);
    doc.insertString(0, text, null);
    return doc;
  }

  private static List<String> names(List<? extends CIElement> elements) {
    List<String> names = new ArrayList<String>();
    for (CIElement element : elements) {
      names.add(element.getName());
    }
    return names;
  }

  /**
   * Inside the root, the model's children are proposed: the title only while it is missing (it may
   * stand once), the members of the substitution group of the abstract element, never the abstract
   * element itself. With no element around the caret, the global elements that are no abstract
   * heads are the roots.
   */
  @Test
  public void testElementsAtCaret() throws Exception {
    XSDSchemaManager manager = manager();
    String text = "<book status='draft'><title>T</title><chapter/></book>";
    SyntaxDocument doc = document(text);
    int caret = text.indexOf("</book>");
    List<CIElement> elements = manager.whatElementsCanGoHere(
        new XmlContextProvider(caret, doc, "memory:book.xml", manager).createElementsCanGoHereContext(null));
    assertEquals("[chapter, appendix]", names(elements).toString());

    List<CIElement> all = manager.getChildrenElements(
        new XmlContextProvider(caret, doc, "memory:book.xml", manager).createElementsCanGoHereContext(null));
    assertEquals("[title, chapter, appendix]", names(all).toString());

    List<String> roots = names(manager.getGlobalElements());
    java.util.Collections.sort(roots);
    assertEquals("[appendix, book, chapter]", roots.toString());
    assertTrue(manager.getLoadingErrors().isEmpty());
  }

  /** The attributes of the element being edited, and the values their types allow. */
  @Test
  public void testAttributesAndValues() throws Exception {
    XSDSchemaManager manager = manager();
    String text = "<book status=''><title/></book>";
    SyntaxDocument doc = document(text);
    int inTag = text.indexOf(" status");
    List<CIAttribute> attributes = manager.whatAttributesCanGoHere(
        new XmlContextProvider(inTag, doc, "memory:book.xml", manager).createAttributesCanGoHereContext());
    List<String> names = new ArrayList<String>();
    for (CIAttribute attribute : attributes) {
      names.add(attribute.getName() + (attribute.isRequired() ? "!" : ""));
    }
    assertEquals("[status!, public]", names.toString());

    int inValue = text.indexOf("''") + 1;
    List<CIValue> values = manager.whatPossibleValuesHasAttribute(
        new XmlContextProvider(inValue, doc, "memory:book.xml", manager)
        .createPossibleValuesHasAttributeContext(null));
    List<String> texts = new ArrayList<String>();
    for (CIValue value : values) {
      texts.add(value.getValue());
    }
    assertEquals("[draft, final]", texts.toString());
  }

  /** A schema that can't be read gives no proposals and reports why. */
  @Test
  public void testUnreadableSchema() throws Exception {
    File xsd = folder.newFile("broken.xsd");
    Files.write(xsd.toPath(), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element"
        .getBytes(StandardCharsets.UTF_8));
    XSDSchemaManager manager = new XSDSchemaManager();
    manager.loadSchema(xsd.toURI().toURL());
    assertTrue(manager.getGlobalElements().isEmpty());
    assertEquals(1, manager.getLoadingErrors().size());
    assertNull(manager.findElement(new XmlContextProvider(0, document("<book/>"), "memory:b.xml", manager)
        .createElementsCanGoHereContext(null)));
  }
}
