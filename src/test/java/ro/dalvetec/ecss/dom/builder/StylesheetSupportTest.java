package ro.dalvetec.ecss.dom.builder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.persistance.DocumentTypeRulePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The editor that the author document loader creates knows the document type of its content
 * before the loader asks for its extensions.
 */
public class StylesheetSupportTest {

  /**
   * Drops the document types the test registered.
   */
  @After
  public void tearDown() {
    DocumentTypeRepository.clearInstanceTest();
  }

  /**
   * The editor of a document whose root matches a document type has that type's context.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testCreateEditorDetectsDocumentType() throws Exception {
    DocumentTypePO book = new DocumentTypePO();
    book.setName("Book");
    book.setDocumentTypeRules(new DocumentTypeRulePO[] {
        new DocumentTypeRulePO("*", "book", "*", "*")});
    DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(new DocumentTypePO[] {book});

    LocationAwareReader content = new LocationAwareReader(
        new NonCloseableOverRewindableReader(new RewindableReader(
            new StringReader("<book><title>T</title></book>"))),
        new URL("file:/tmp/book.xml"));
    DocumentTypeProvider editor = StylesheetSupport.createEditor(content);

    XmlEditorContext context = editor.getEditorContext();
    assertNotNull(context);
    assertSame(book, context.getDocumentType());
  }
}
