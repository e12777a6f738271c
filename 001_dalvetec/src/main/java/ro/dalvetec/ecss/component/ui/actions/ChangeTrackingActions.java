package ro.dalvetec.ecss.component.ui.actions;

import java.util.List;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The change tracking actions.
 */
public class ChangeTrackingActions {
  /**
   * Accept change.
   */
  public static boolean acceptChange(AuthorDocumentControllerImpl authorDocumentControllerImpl, Range range, boolean flag) {
    return false;
  }

  /**
   * Accept or reject all changes.
   */
  public static void acceptOrRejectAllChanges(IAuthorViewport iAuthorViewport, boolean flag, boolean flag2) {
  }

  /**
   * Accept or reject change.
   */
  public static void acceptOrRejectChange(AuthorDocumentControllerImpl authorDocumentControllerImpl, Range range, boolean flag) {
  }

  /**
   * Accept or reject changes.
   */
  public static void acceptOrRejectChanges(AuthorDocumentControllerImpl authorDocumentControllerImpl, int value, int value2, boolean flag) {
  }

  /**
   * Accept or reject highlight.
   */
  public static void acceptOrRejectHighlight(AuthorDocumentControllerImpl authorDocumentControllerImpl, Range range, boolean flag) {
  }

  /**
   * Accept or reject interval.
   */
  public static void acceptOrRejectInterval(AuthorDocumentControllerImpl authorDocumentControllerImpl, int value, int value2, boolean flag) {
  }

  /**
   * Accept or reject selection.
   */
  public static void acceptOrRejectSelection(AuthorDocumentControllerImpl authorDocumentControllerImpl, int value, int value2, boolean flag, boolean flag2) {
  }

  /**
   * Filter changes.
   */
  public static List<Range> filterChanges(AuthorDocumentControllerImpl authorDocumentControllerImpl, List<Range> list) {
    return null;
  }
}
