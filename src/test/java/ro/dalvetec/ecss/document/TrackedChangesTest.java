package ro.dalvetec.ecss.document;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Edits made while changes are tracked are recorded as tracked changes; with tracking off they
 * are not.
 */
public class TrackedChangesTest {
  /**
   * With tracking on, the inserted text is covered by one insertion change of the current author;
   * turned off, further text adds no change.
   */
  @Test
  public void testInsertionTrackedOnlyWhileTracking() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<p>one</p>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    controller.getLayoutContext().setAuthorOverride("ann");
    AuthorNode p = doc.getRootElement();

    controller.setTrackingChanges(true);
    controller.insertText(p.getStartOffset() + 1, "new ");
    List<Range> changes = controller.getLayoutContext().getTrackChanges().getHighlights(false);
    assertEquals(1, changes.size());
    Range change = changes.get(0);
    assertEquals(PersistentHighlightType.CHANGE_INSERT, change.getType());
    assertEquals("new ", controller.getText(change.getStartOffset(), change.getEndOffset() + 1));
    assertEquals("ann", change.getAuthor());
    // Undone, the insertion and its change go away together; redone, both come back.
    controller.getUndoManager().undo();
    assertEquals("one", p.getTextContent());
    assertEquals(0, controller.getLayoutContext().getTrackChanges().getHighlights(false).size());
    controller.getUndoManager().redo();
    assertEquals("new one", p.getTextContent());
    assertEquals(1, controller.getLayoutContext().getTrackChanges().getHighlights(false).size());

    controller.setTrackingChanges(false);
    controller.insertText(p.getEndOffset(), "!");
    assertEquals("new one!", p.getTextContent());
    assertEquals(1, controller.getLayoutContext().getTrackChanges().getHighlights(false).size());
  }

  /**
   * With tracking on, deleted text stays, marked as a tracked deletion, while deleting inside a
   * tracked insertion removes the text.
   */
  @Test
  public void testDeletionTrackedWhileTracking() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<p>one two</p>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    AuthorNode p = doc.getRootElement();
    int start = p.getStartOffset() + 1;
    controller.setTrackingChanges(true);

    controller.delete(start, start + 3);
    assertEquals("one two", p.getTextContent());
    List<Range> changes = controller.getLayoutContext().getTrackChanges().getHighlights(false);
    assertEquals(1, changes.size());
    assertEquals(PersistentHighlightType.CHANGE_DELETE, changes.get(0).getType());
    assertEquals("one ", controller.getText(changes.get(0).getStartOffset(), changes.get(0).getEndOffset() + 1));

    // A split deletes and inserts internally: its content moves, it is not kept as deleted.
    AuthorNode root = EcssDomLoader.buildDocument(new StringReader("<r><p>ab</p></r>"), "file:/s.xml",
        null, null, null, null, null, null, null, null, null, false).getRootElement();
    AuthorDocumentControllerImpl splitter = new AuthorDocumentControllerImpl(null, 10, true);
    splitter.setDocument((AuthorDocumentImpl) root.getParent());
    splitter.setTrackingChanges(true);
    AuthorNode q = ((ro.dalvetec.ecss.dom.ContainerNode) root).getContentNodes().get(0);
    splitter.split(q, q.getStartOffset() + 2);
    assertEquals(2, ((ro.dalvetec.ecss.dom.ContainerNode) root).getContentNodes().size());
    assertEquals("ab", root.getTextContent());

    controller.insertText(p.getEndOffset(), "xyz");
    controller.delete(p.getEndOffset() - 2, p.getEndOffset() - 2);
    assertEquals("one twoxz", p.getTextContent());
  }

  /**
   * Deletions of one author one after the other (Backspace going left) make one change, and its
   * undo gives the change its range back; the typing of another author just after the typing of
   * the first is a change of its own.
   */
  @Test
  public void testAdjacentEditsOfOneAuthorAreOneChange() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<p>one two</p>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    controller.getLayoutContext().setAuthorOverride("ann");
    AuthorNode p = doc.getRootElement();
    int start = p.getStartOffset() + 1;
    controller.setTrackingChanges(true);

    controller.delete(start + 6, start + 6);
    controller.delete(start + 5, start + 5);
    List<Range> changes = controller.getLayoutContext().getTrackChanges().getHighlights(false);
    assertEquals(1, changes.size());
    assertEquals("wo", controller.getText(changes.get(0).getStartOffset(), changes.get(0).getEndOffset() + 1));
    controller.getUndoManager().undo();
    changes = controller.getLayoutContext().getTrackChanges().getHighlights(false);
    assertEquals(1, changes.size());
    assertEquals("o", controller.getText(changes.get(0).getStartOffset(), changes.get(0).getEndOffset() + 1));

    controller.insertText(start, "a");
    controller.getLayoutContext().setAuthorOverride("bob");
    controller.insertText(start + 1, "b");
    assertEquals(3, controller.getLayoutContext().getTrackChanges().getHighlights(false).size());
  }
}
