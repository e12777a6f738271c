package ro.dalvetec.ecss.component.ui.editor.review;

import ro.dalvetec.ecss.component.ui.actions.ChangeTrackingActions;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Resolves the tracked changes the review callouts offer: through
 * {@link ChangeTrackingActions}, which accepts or rejects a change of a document controller.
 */
public class ChangeReviewUtil {
  /**
   * Accepts or rejects a tracked change.
   *
   * @param controller The controller of the document that holds the change.
   * @param change The change.
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   */
  public static void acceptOrRejectChange(Object controller, Range change, boolean accept) {
    if (controller instanceof AuthorDocumentControllerImpl) {
      ChangeTrackingActions.acceptChange((AuthorDocumentControllerImpl) controller, change, accept);
    }
  }
}
