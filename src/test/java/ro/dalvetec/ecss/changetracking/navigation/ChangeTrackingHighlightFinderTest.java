package ro.dalvetec.ecss.changetracking.navigation;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.ui.actions.ChangeTrackingActions;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.highlights.StateListener;

/**
 * Accepting the current change from the change navigation.
 */
public class ChangeTrackingHighlightFinderTest {

  /**
   * When the current change has already left the document, accepting goes on to the first change
   * that is left.
   */
  @Test
  public void testAcceptCurrentAfterTheCurrentChangeWentAway() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<p>new one</p>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorComponent4 component = new AuthorComponent4();
    AuthorDocumentControllerImpl controller = component.getController();
    controller.setDocument(doc);
    int start = doc.getRootElement().getStartOffset() + 1;
    controller.addPersistentHighlight(PersistentHighlightType.CHANGE_INSERT, start, start + 3, null);
    Range second = controller.addPersistentHighlight(PersistentHighlightType.CHANGE_INSERT, start + 4, start + 6, null);
    ChangeTrackingHighlightFinder finder = new ChangeTrackingHighlightFinder(component, new StateListener() {
      @Override
      public boolean isEnabled() {
        return true;
      }

      @Override
      public boolean isTracking() {
        return false;
      }

      @Override
      public void reset() {
      }
    }, null);

    finder.findNextHighlight(false, false);
    ChangeTrackingActions.acceptOrRejectChanges(controller, start, start + 3, true);

    assertEquals(second, finder.acceptCurrent(true));
  }
}
