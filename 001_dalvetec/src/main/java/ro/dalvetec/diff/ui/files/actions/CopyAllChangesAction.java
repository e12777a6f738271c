/*
 * Copies diffs from the left editor into the right one: every diff, or, when the right editor has
 * a selection, only the child diffs whose right-side interval lies wholly inside it. The action's
 * name and tooltip switch between "all" and "in selection" wording, with a "nonconflicting"
 * variant for three-way comparison. The constructor's state listener and updateEnabled keep that
 * wording in step with the container. performAction calls beforeMerge, detaches the container's
 * document listener from the right editor, hands the entries to the merger, and reattaches the
 * listener in a finally block.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.diff.ui.files.DiffParentEntry;
import ro.dalvetec.diff.ui.files.DiffStateListener;
import ro.dalvetec.document.DocumentChangeListener;
import ro.dalvetec.ui.Icons;

  /**
   * "Copy all changes" action.
   *
   */
  public class CopyAllChangesAction extends DiffAction {
    /**
     * Constructor.
     * @param df The associated {@link DiffContainer}
     */
    public CopyAllChangesAction(final DiffContainer df) {
      // The first label is chosen from isThreeWay only once, at construction; later changes of
      // comparison type reach the label through the state listener below.
      super((df.isThreeWay())
              ? "Copy_all_nonconflicting_changes_from_left_to_right"
              : "Copy_all_changes_from_left_to_right",
          "Files_Diff",
          Icons.getIcon("/images/DiffCopyAllLeftToRight16.gif"),
          Icons.getIcon("/images/DiffCopyAllLeftToRight24.png"), df);
      df.addDiffStateListener(new DiffStateListener() {

		@Override
		public void stateChanged() {
			// The comparison type is matched against the localized "Three_way_comparison" text, so
			// each state change re-derives the three-way wording from the container's current
			// state.
			boolean isThreeWay = messages.getString("Three_way_comparison").equals(df.getComparisonType());
			CopyAllChangesAction.this.setName(messages.getString(isThreeWay ? "Copy_all_nonconflicting_changes_from_left_to_right" : 
					"Copy_all_changes_from_left_to_right"));
			CopyAllChangesAction.this.setTooltipText(messages.getString(isThreeWay ? "Copy_all_nonconflicting_changes_from_left_to_right" : 
				"Copy_all_changes_from_left_to_right"));
		}
      });
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void updateEnabled() {
      // Read before the enabled test because it decides both the extra hasSelectedDiff check and
      // which label is shown.
      boolean hasSelection = diffFrame.getRightEditor().hasSelection();
      boolean enabled =
          !disabled && diffFrame.getLeftEditor().getEditorLocation() != null
              && diffFrame.canCopyLeftToRight() && diffFrame.getDiffCount() > 0;
      // With a right-editor selection, the action stays enabled only if at least one diff lies
      // fully inside that selection.
      if (enabled && hasSelection) {
        enabled = hasSelectedDiff();
      }
      setEnabled(enabled);
      // The three-way flag is read back from the action's own current name. If the name already
      // uses either "nonconflicting" text, the nonconflicting pair is kept; otherwise the plain
      // pair is used. For example, a name of "Copy all nonconflicting changes" plus a selection
      // becomes "Copy nonconflicting changes in selection".
      if (!(messages.getString("Copy_all_nonconflicting_changes_from_left_to_right").equals(getName()) ||
          		messages.getString("Copy_nonconflicting_changes_in_selection_from_left_to_right").equals(getName()))) {
    	  setName(hasSelection 
    	        ? messages.getString("Copy_changes_in_selection_from_left_to_right")
    	        : messages.getString("Copy_all_changes_from_left_to_right"));
    	    setTooltipText(hasSelection 
    	        ? messages.getString("Copy_changes_in_selection_from_left_to_right")
    	        : messages.getString("Copy_all_changes_from_left_to_right"));
      } else {
    	  setName(hasSelection 
    	  	      ? messages.getString("Copy_nonconflicting_changes_in_selection_from_left_to_right")
    	  	      : messages.getString("Copy_all_nonconflicting_changes_from_left_to_right"));
    	  	    setTooltipText(hasSelection 
    	  	        ? messages.getString("Copy_nonconflicting_changes_in_selection_from_left_to_right")
    	  	        : messages.getString("Copy_all_nonconflicting_changes_from_left_to_right"));
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performAction(ActionEvent e) {
    	boolean isThreeWay = messages.getString("Three_way_comparison").equals(diffFrame.getComparisonType());
      // Captured first so that the same listener instance is re-added in the finally block, even
      // if the merge throws.
      DocumentChangeListener documentListener = diffFrame.getDocumentListener();
      try {
        diffFrame.beforeMerge();
        // While the listener is detached, the merger's edits to the right document are not
        // reported to it.
        diffFrame.getRightEditor().removeDocumentListener(diffFrame.getDocumentListener());
        if (diffFrame.getRightEditor().hasSelection()) { // Diffs inside selections
          for (DiffEntry entry : getSelectedDiffs()) {
            try {
              // A BadLocationException for one entry is swallowed, so the remaining selected
              // entries are still copied.
              diffFrame.getMerger().copyLeftToRight(entry, isThreeWay, false);
            } catch (BadLocationException ble) {
              // Should not happen.
            }
          }
        } else { // All diffs.
          // With no selection, all parent entries go to the merger in one call, as an array in the
          // model's order.
          diffFrame.getMerger().copyParentsLeftToRight(
              diffFrame.getDocumentModel().getParentEntries()
                  .toArray(new DiffParentEntry[] {}), isThreeWay);
        }
      } finally {
        // Runs on both normal and exceptional exit, so the right editor never stays without the
        // container's listener.
        diffFrame.getRightEditor().addDocumentListener(documentListener);
      }
    }

    /**
     * @return If selection is present, makes a list of children diffs fully contained therein.
     */
    private List<DiffEntry> getSelectedDiffs() {
      // A child is collected when its right interval [start, end] lies within [selectionStart,
      // selectionEnd]; partial overlaps are left out.
      List<DiffEntry> ret = new ArrayList<DiffEntry>();
      // This flag carries across parents, while inSelection resets for each parent.
      boolean previousInSelection = false;
      for (DiffParentEntry parent : diffFrame.getDocumentModel().getParentEntries()) {
        boolean inSelection = false;
        for (DiffEntry entry :
            parent.getChildren()) {
          if (entry.getRightIntervalStart() >= diffFrame.getRightEditor().getSelectionStart()
              && entry.getRightIntervalEnd() <= diffFrame.getRightEditor().getSelectionEnd()) {
            ret.add(entry);
            inSelection = true;
          }
          // Stop once the entries leave the selection.
          if (previousInSelection) {
            if (!inSelection) { 
              break;
            }
          }
          // Trace: once a parent has collected a child, previousInSelection is true. The next
          // parent starts with inSelection false, so its first child outside the selection ends
          // that parent's scan. A parent that has already collected a child keeps scanning to its
          // end, because inSelection stays true.
          previousInSelection = inSelection;
        }
      }
      return ret;
    }

    /**
     * @return <code>true</code> if current selection overlaps at least one diff.
     */
    private boolean hasSelectedDiff() {
      // Uses the same full-containment test as getSelectedDiffs and returns at the first match. An
      // empty model or a selection that covers no whole child gives false.
      for (DiffParentEntry parent : diffFrame.getDocumentModel().getParentEntries()) {
        for (DiffEntry entry : parent.getChildren()) {
          if (entry.getRightIntervalStart() >= diffFrame.getRightEditor().getSelectionStart()
              && entry.getRightIntervalEnd() <= diffFrame.getRightEditor().getSelectionEnd()) {
            return true;
          }
        }
      }
      return false;
    }
  }
