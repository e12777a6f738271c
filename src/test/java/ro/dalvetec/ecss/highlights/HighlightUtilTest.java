package ro.dalvetec.ecss.highlights;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Collections;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * A review callout's actions (accept, reject, reply) are offered for the comments and changes
 * that may be edited: not those marked read-only; comments go only on editable ranges.
 */
public class HighlightUtilTest {
  /**
   * A tracked change of the document may be edited; one marked read-only may not.
   */
  @Test
  public void readOnlyChangesAreNotEditable() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<p>new one</p>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    int start = doc.getRootElement().getStartOffset() + 1;
    PositionedHighlight change = controller.addPersistentHighlight(
        PersistentHighlightType.CHANGE_INSERT, start, start + 3, null);
    PositionedHighlight locked = controller.addPersistentHighlight(
        PersistentHighlightType.CHANGE_INSERT, start + 4, start + 6, Collections.singletonMap("readonly", "true"));

    assertTrue(HighlightUtil.isEditable(controller, change));
    assertFalse(HighlightUtil.isEditable(controller, locked));
  }
}
