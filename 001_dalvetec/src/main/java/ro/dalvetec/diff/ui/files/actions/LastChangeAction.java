/*
 * Jumps to the last diff range and places the caret on it. The action is enabled when ranges
 * exist, the current index is below the last one, and either a current index exists or the
 * navigator reports a last change. performAction selects the last index, moves the caret to that
 * range's entry, then selects the last index again.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.diff.ui.files.SelectionTracker;
import ro.dalvetec.ui.Icons;

/**
 * "Jump to last difference" action.
 *
 */
public class LastChangeAction extends CaretAwareDiffAction {

  /**
   * Constructor.
   * @param df associated {@link DiffContainer}
   */
  public LastChangeAction(DiffContainer df) {
    super("Last_change", "Files_Diff", Icons.getIcon("/images/DiffLast16.gif"),
        Icons.getIcon("/images/DiffLast20.png"), df);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateEnabled() {
    int diffCount = diffFrame.getDocumentModel().getRangeCount();
    int current = diffFrame.getSelectionTracker().getCurrentIndex();
    // Example with 4 ranges: current 3 gives disabled, current 1 gives enabled, and current -1 is
    // enabled only if getLastChange is non-null.
    setEnabled(
        !disabled && diffCount > 0 && current < diffCount - 1
            && (current > -1 || diffFrame.getDiffNavigator().getLastChange() != null));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void performAction(ActionEvent e) {
    updateEnabled();
    if (isEnabled()) {
      SelectionTracker selectionTracker = diffFrame.getSelectionTracker();
      // The last range sits at getRangeCount() - 1.
      selectionTracker.setCurrentIndex(diffFrame.getDocumentModel().getRangeCount() - 1);
      if (selectionTracker.getCurrentIndex() > -1) {
        // The first argument is true here, while the first-change action passes false.
        setCaretForEntry(true, false,
            (DiffEntry) selectionTracker.getCurrentRange().getTarget());
      }
      // Re-applied after the caret moves, so the tracker ends on the last range.
      selectionTracker.setCurrentIndex(diffFrame.getDocumentModel().getRangeCount() - 1);
    }
  }
}
