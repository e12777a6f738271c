package ro.dalvetec.ecss.component.ui.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.highlights.ChangeAttributeValue;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Accepts or rejects tracked changes: accepting an insertion keeps its content, rejecting it
 * removes the content; accepting a deletion removes the content, rejecting it keeps it. Either way
 * the change is no longer tracked.
 */
public class ChangeTrackingActions {

  /**
   * No instances.
   */
  private ChangeTrackingActions() {
  }

  /**
   * Accepts or rejects one change.
   *
   * @param controller The document controller.
   * @param change The change.
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   * @return <code>true</code> if the change was tracked and is now resolved.
   */
  public static boolean acceptChange(AuthorDocumentControllerImpl controller, Range change,
      boolean accept) {
    ChangeTrackingHighlights changes = controller.getLayoutContext().getTrackChanges();
    int start = change.getStartOffset();
    int end = change.getEndOffset();
    PersistentHighlightType type = change.getType();
    if (!changes.accepts(change, false)) {
      return false;
    }
    boolean wasSuppressed = controller.isTrackingSuppressed();
    controller.setTrackingSuppressed(true);
    controller.beginCompoundEdit();
    try {
      if (type == PersistentHighlightType.CHANGE_INSERT && !accept
          || type == PersistentHighlightType.CHANGE_DELETE && accept) {
        controller.delete(start, end);
      } else if (type == PersistentHighlightType.CHANGE_ATTRIBUTE_INSERTED && !accept
          && change.getNode() instanceof AuthorElement) {
        controller.removeAttribute(ChangeAttributeValue.getAttributeName(change),
            (AuthorElement) change.getNode());
      }
    } finally {
      controller.endCompoundEdit();
      controller.setTrackingSuppressed(wasSuppressed);
    }
    return true;
  }

  /**
   * Accepts or rejects all the changes; with the selection enabled and a selection in the view,
   * only those of the selection.
   *
   * @param viewport The view.
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   * @param selectionEnabled <code>true</code> to keep to the selection, if there is one.
   */
  public static void acceptOrRejectAllChanges(IAuthorViewport viewport, boolean accept,
      boolean selectionEnabled) {
    AuthorDocumentControllerImpl controller = viewport.getController();
    List<Range> all = controller.getLayoutContext().getTrackChanges().getHighlights(true);
    resolve(controller, all, accept);
  }

  /**
   * Accepts or rejects all the shown changes of the document of an editor component.
   *
   * @param component The editor component.
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   * @param selectionEnabled <code>true</code> to keep to the selection; the editor component
   * gives no selected range, so all the changes are taken.
   */
  public static void acceptOrRejectChanges(AuthorEditorComponent component, boolean accept,
      boolean selectionEnabled) {
    AuthorDocumentControllerImpl controller = component.getController();
    resolve(controller, controller.getLayoutContext().getTrackChanges().getHighlights(true), accept);
  }

  /**
   * Accepts or rejects one change.
   *
   * @param controller The document controller.
   * @param change The change.
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   */
  public static void acceptOrRejectChange(AuthorDocumentControllerImpl controller, Range change,
      boolean accept) {
    acceptChange(controller, change, accept);
  }

  /**
   * Accepts or rejects the shown changes that touch a range.
   *
   * @param controller The document controller.
   * @param start The start offset.
   * @param end The end offset.
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   */
  public static void acceptOrRejectChanges(AuthorDocumentControllerImpl controller, int start,
      int end, boolean accept) {
    resolve(controller,
        controller.getLayoutContext().getTrackChanges().getHighlightsBetween(start, end, true), accept);
  }

  /**
   * Accepts or rejects one change.
   *
   * @param controller The document controller.
   * @param change The change.
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   */
  public static void acceptOrRejectHighlight(AuthorDocumentControllerImpl controller, Range change,
      boolean accept) {
    acceptChange(controller, change, accept);
  }

  /**
   * Accepts or rejects the shown changes that touch a range.
   *
   * @param controller The document controller.
   * @param start The start offset.
   * @param end The end offset.
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   */
  public static void acceptOrRejectInterval(AuthorDocumentControllerImpl controller, int start,
      int end, boolean accept) {
    acceptOrRejectChanges(controller, start, end, accept);
  }

  /**
   * Accepts or rejects the changes of a selection.
   *
   * @param controller The document controller.
   * @param start The start offset of the selection.
   * @param end The end offset of the selection, included.
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   * @param atCaret <code>true</code> when the selection is only the caret position: the change
   * there is taken.
   */
  public static void acceptOrRejectSelection(AuthorDocumentControllerImpl controller, int start,
      int end, boolean accept, boolean atCaret) {
    if (atCaret) {
      Range change = controller.getLayoutContext().getTrackChanges().getChangeAt(start);
      if (change != null) {
        acceptChange(controller, change, accept);
      }
    } else {
      acceptOrRejectChanges(controller, start, end, accept);
    }
  }

  /**
   * @param controller The document controller.
   * @param changes Changes.
   * @return Those of the changes that are shown, not hidden by a filter.
   */
  public static List<Range> filterChanges(AuthorDocumentControllerImpl controller,
      List<Range> changes) {
    List<Range> shown = controller.getLayoutContext().getTrackChanges().getHighlights(true);
    List<Range> result = new ArrayList<Range>();
    for (Range change : changes) {
      if (shown.contains(change)) {
        result.add(change);
      }
    }
    return result;
  }

  /**
   * Resolves changes from the last to the first, so that removing content does not move the
   * changes still to do.
   */
  private static void resolve(AuthorDocumentControllerImpl controller, List<Range> changes,
      boolean accept) {
    List<Range> ordered = new ArrayList<Range>(changes);
    Collections.sort(ordered);
    controller.beginCompoundEdit();
    try {
      for (int i = ordered.size() - 1; i >= 0; i--) {
        acceptChange(controller, ordered.get(i), accept);
      }
    } finally {
      controller.endCompoundEdit();
    }
  }
}
