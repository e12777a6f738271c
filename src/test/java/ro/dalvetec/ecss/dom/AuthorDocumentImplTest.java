package ro.dalvetec.ecss.dom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.diff.merge.api.AuthorEditHelper;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * The layout context of a document holds the changes its controller tracks, as the merge reads
 * them from the document.
 */
public class AuthorDocumentImplTest {

  /**
   * A change added through the controller is found by the merge helper at its offset.
   */
  @Test
  public void testLayoutContextHoldsTheChanges() {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorDocumentImpl doc = new AuthorDocumentImpl(new ContentBuffer(), "file:/d.xml");
    controller.setDocument(doc);
    controller.insertElement(doc.getStartOffset() + 1, new ElementNode("root"));
    int inside = doc.getRootElement().getStartOffset() + 1;
    controller.insertText(inside, "two");

    assertNotNull(controller.addPersistentHighlight(PersistentHighlightType.CHANGE_INSERT, inside,
        inside + 2, null));
    assertSame(controller.getLayoutContext(), doc.getLayoutContext());
    assertTrue(new AuthorEditHelper(controller).hasNodeAtOffset(inside + 1));
  }
}
