package ro.dalvetec.ecss.dom.builder;

import static org.junit.Assert.assertEquals;

import java.io.Reader;
import java.io.StringWriter;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentNodeImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.exml.editor.serialization.SerializationOptions;

/**
 * The merge tools write the merged author document as XML.
 */
public class DocumentSerializerTest {

  /**
   * The document handed over as the merge tools see it is read back as its XML.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testSerializeMergedDocument() throws Exception {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorDocumentImpl doc = new AuthorDocumentImpl(new ContentBuffer(), "file:/d.xml");
    controller.setDocument(doc);
    controller.insertElement(doc.getStartOffset() + 1, new ElementNode("topic"));
    controller.insertText(doc.getRootElement().getStartOffset() + 1, "merged");

    StringWriter xml = new StringWriter();
    try (Reader reader = DocumentSerializer.serialize(
        (AuthorDocumentNodeImpl) controller.getAuthorDocumentNode(),
        SerializationOptions.create(null), true, true)) {
      reader.transferTo(xml);
    }
    assertEquals("<topic>merged</topic>", xml.toString().trim());
  }
}
