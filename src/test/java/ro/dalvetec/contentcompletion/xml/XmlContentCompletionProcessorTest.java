package ro.dalvetec.contentcompletion.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.xml.schema.XSDSchemaManager;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * The XML editor's content completion: what is proposed depends on where the caret is, as the
 * XML token marker tells it (element content, inside a start tag, inside an attribute value).
 */
public class XmlContentCompletionProcessorTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private XmlContentCompletionProcessor processor() throws Exception {
    File xsd = folder.newFile("book.xsd");
    Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='book'><xs:complexType><xs:sequence>"
        + "<xs:element name='title' type='xs:string'/><xs:element name='chapter' maxOccurs='unbounded'/>"
        + "</xs:sequence><xs:attribute name='status'><xs:simpleType><xs:restriction base='xs:string'>"
        + "<xs:enumeration value='draft'/><xs:enumeration value='final'/></xs:restriction></xs:simpleType>"
        + "</xs:attribute></xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8));
    XSDSchemaManager schema = new XSDSchemaManager();
    schema.loadSchema(xsd.toURI().toURL());
    DocumentTypeProvider documentType = new DocumentTypeProvider(null);
    documentType.setSchemaManager(schema);
    return new XmlContentCompletionProcessor(documentType);
  }

  private static List<String> proposals(XmlContentCompletionProcessor processor, String text, int caret,
      char typed) throws Exception {
    SyntaxDocument doc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker("text/xml"), true);
    doc.insertString(0, text, null);
    CompletionResult result = processor.computeProposals(doc, caret, typed);
    List<String> inserts = new ArrayList<String>();
    if (result != null && result.getProposals() != null) {
      for (Object proposal : result.getProposals()) {
        inserts.add(((CompletionItem) proposal).getInsertString());
      }
    }
    return inserts;
  }

  /** After '&lt;' in the content: the child elements still allowed there. */
  @Test
  public void testElementsInContent() throws Exception {
    String text = "<book><title>x</title><</book>";
    List<String> inserts = proposals(processor(), text, text.indexOf("<</book>") + 1, '<');
    assertEquals("chapter></chapter>", inserts.get(0));
    assertEquals(false, inserts.contains("title></title>"));
  }

  /** In a start tag: the attributes; in an attribute value: the values its type allows. */
  @Test
  public void testAttributesAndValuesInTag() throws Exception {
    XmlContentCompletionProcessor processor = processor();
    String tag = "<book ></book>";
    assertEquals("[status=\"\"]", proposals(processor, tag, tag.indexOf('>'), ' ').toString());
    String value = "<book status=''></book>";
    List<String> values = proposals(processor, value, value.indexOf("''") + 1, '\'');
    assertEquals("[draft, final]", values.toString());
  }
}
