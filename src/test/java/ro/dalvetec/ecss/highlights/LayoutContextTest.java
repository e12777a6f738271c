package ro.dalvetec.ecss.highlights;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * The layout context tells where the document has tracked changes or comments.
 */
public class LayoutContextTest {

  /**
   * A range is highlighted only where a change or a comment overlaps it.
   */
  @Test
  public void testHasHighlightAt() {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorDocumentImpl doc = new AuthorDocumentImpl(new ContentBuffer(), "file:/d.xml");
    controller.setDocument(doc);
    controller.insertElement(doc.getStartOffset() + 1, new ElementNode("root"));
    int inside = doc.getRootElement().getStartOffset() + 1;
    controller.insertText(inside, "two words");
    controller.addPersistentHighlight(PersistentHighlightType.CHANGE_INSERT, inside, inside + 2, null);

    LayoutContext context = doc.getLayoutContext();
    assertTrue(context.hasHighlightAt(inside + 1, inside + 1));
    assertFalse(context.hasHighlightAt(inside + 5, inside + 6));
  }

  /**
   * A comment that answers no other one is the root of its thread.
   */
  @Test
  public void testCommentWithoutParentIsRoot() {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorDocumentImpl doc = new AuthorDocumentImpl(new ContentBuffer(), "file:/d.xml");
    controller.setDocument(doc);
    controller.insertElement(doc.getStartOffset() + 1, new ElementNode("root"));
    int inside = doc.getRootElement().getStartOffset() + 1;
    controller.insertText(inside, "two words");
    Range comment = controller.addPersistentHighlight(PersistentHighlightType.COMMENT, inside, inside + 2, null);

    assertTrue(doc.getLayoutContext().isRoot(comment, false));
  }
}
