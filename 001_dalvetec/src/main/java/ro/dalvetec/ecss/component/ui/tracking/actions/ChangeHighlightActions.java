package ro.dalvetec.ecss.component.ui.tracking.actions;

import ro.dalvetec.ecss.component.ui.actions.ChangeTrackingActions;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Resolves one tracked change of an author document, for the editing handlers that meet it (a
 * deletion over the marker of a split, for instance).
 */
public class ChangeHighlightActions {
  /**
   * Removes a tracked change from the document by accepting or rejecting it (see
   * {@link ChangeTrackingActions#acceptOrRejectChange}); rejecting a split joins the split
   * elements again.
   *
   * @param controller The controller of the document; nothing is done for one that is not an
   * author document controller.
   * @param change The tracked change.
   * @param accept <code>true</code> to accept the change, <code>false</code> to reject it.
   */
  public static void removeChange(Object controller, Range change, boolean accept) {
    if (controller instanceof AuthorDocumentControllerImpl) {
      ChangeTrackingActions.acceptOrRejectChange((AuthorDocumentControllerImpl) controller,
          change, accept);
    }
  }
}
