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
 * Text inserted while changes are tracked is a tracked insertion; with tracking off it is not.
 */
public class TrackedInsertionTest {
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

    controller.setTrackingChanges(false);
    controller.insertText(p.getEndOffset(), "!");
    assertEquals("new one!", p.getTextContent());
    assertEquals(1, controller.getLayoutContext().getTrackChanges().getHighlights(false).size());
  }
}
