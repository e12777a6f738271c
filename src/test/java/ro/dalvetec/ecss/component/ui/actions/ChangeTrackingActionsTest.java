package ro.dalvetec.ecss.component.ui.actions;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Accepting and rejecting the tracked changes of a range.
 */
public class ChangeTrackingActionsTest {
  /**
   * @return A controller of "<p>new one</p>" where "new " is a tracked insertion.
   */
  private static AuthorDocumentControllerImpl withInsertion() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<p>new one</p>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    int start = doc.getRootElement().getStartOffset() + 1;
    controller.addPersistentHighlight(PersistentHighlightType.CHANGE_INSERT, start, start + 3, null);
    return controller;
  }

  /**
   * A rejected tracked insertion goes away; an accepted one stays as plain content, no longer a
   * change.
   */
  @Test
  public void testRejectAndAcceptTrackedInsertion() throws Exception {
    AuthorDocumentControllerImpl controller = withInsertion();
    AuthorNode p = controller.getDocument().getRootElement();
    ChangeTrackingActions.acceptOrRejectChanges(controller, p.getStartOffset(), p.getEndOffset(), false);
    assertEquals("one", p.getTextContent());

    controller = withInsertion();
    p = controller.getDocument().getRootElement();
    ChangeTrackingActions.acceptOrRejectChanges(controller, p.getStartOffset(), p.getEndOffset(), true);
    assertEquals("new one", p.getTextContent());
    assertEquals(0, controller.getLayoutContext().getTrackChanges()
        .getHighlightsBetween(p.getStartOffset(), p.getEndOffset(), true).size());
  }

  /**
   * The table menu's Accept Change action accepts the changes of its editor's document.
   */
  @Test
  public void testAcceptChangeActionAcceptsTheDocumentsChanges() throws Exception {
    AuthorDocumentControllerImpl controller = withInsertion();
    AuthorEditorComponent editor = new AuthorEditorComponent(null, null, null) {
      @Override
      public AuthorDocumentControllerImpl getController() {
        return controller;
      }
    };
    new AcceptChangeAction(editor).performAction(null);
    AuthorNode p = controller.getDocument().getRootElement();
    assertEquals("new one", p.getTextContent());
    assertEquals(0, controller.getLayoutContext().getTrackChanges().getHighlights(true).size());
  }
}
