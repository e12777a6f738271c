package ro.dalvetec.ecss.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.LinkedHashMap;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * A comment added as an operation lands in the document's comments over its range, and undoing
 * the operation takes it away again.
 */
public class AddPersistentHighlightOperationTest {

  /**
   * The comment is kept with the given offsets and attributes; undo removes it.
   */
  @Test
  public void testAddAndUndo() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<r><p>abcdef</p></r>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    int start = doc.getRootElement().getStartOffset() + 3;
    LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
    attrs.put("author", "ann");
    attrs.put("comment", "check");
    AddPersistentHighlightOperation op = new AddPersistentHighlightOperation(controller,
        PersistentHighlightType.COMMENT, start, start + 2, attrs);

    op.doOperation();
    assertEquals(1, doc.getLayoutContext().getComments().getHighlights(false).size());
    assertEquals(start, op.getHighlight().getStartOffset());
    assertEquals(start + 2, op.getHighlight().getEndOffset());
    assertEquals("check", doc.getLayoutContext().getComments().getHighlights(false).get(0)
        .getProperty("comment"));

    op.undoOperation();
    assertTrue(doc.getLayoutContext().getComments().getHighlights(false).isEmpty());
  }
}
