package ro.dalvetec.ecss.changetracking;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.CommentHighlight;

/**
 * A tracked deletion is saved as a marker that keeps the XML of the deleted content.
 */
public class DeletedChangeSerializerTest {

  /**
   * The deleted element and its text are written, escaped, in the content of the marker.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testDeletedContentInMarker() throws Exception {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorDocumentImpl doc = new AuthorDocumentImpl(new ContentBuffer(), "file:/d.xml");
    controller.setDocument(doc);
    controller.insertElement(doc.getStartOffset() + 1, new ElementNode("root"));
    ElementNode b = new ElementNode("b");
    controller.insertElement(doc.getRootElement().getStartOffset() + 1, b);
    controller.insertText(b.getStartOffset() + 1, "gone");

    CommentHighlight deletion = new CommentHighlight(PersistentHighlightType.CHANGE_DELETE, null);
    deletion.setStartPosition(doc.getContent().createPosition(b.getStartOffset()));
    deletion.setEndPosition(doc.getContent().createPosition(b.getEndOffset()));
    deletion.setProperty("author", "ann");

    String marker = DeletedChangeSerializer.serialize(deletion, null, doc);
    assertTrue(marker, marker.startsWith("oxy_delete author=\"ann\""));
    assertTrue(marker, marker.contains("content=\"&lt;b&gt;gone&lt;/b&gt;\""));
  }
}
