/*
 * Jumps to the first diff range and places the caret on it. The action is enabled when ranges
 * exist and either the tracker's current index is past 0, or there is no current index and the
 * navigator reports a first change. performAction re-checks the enabled state, selects index 0,
 * moves the caret to that range's entry, and then selects index 0 again.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.diff.ui.files.SelectionTracker;
import ro.dalvetec.ui.Icons;

/**
 * "Jump to first difference" action.
 *
 */
public class FirstChangeAction extends CaretAwareDiffAction {
	
	
	/**
	 * Constructor.
	 * @param df associated {@link DiffContainer}
	 */
	public FirstChangeAction(DiffContainer df) {
		super("First_change", "Files_Diff", Icons.getIcon("/images/DiffFirst16.gif"),
				Icons.getIcon("/images/DiffFirst24.png"), df);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateEnabled() {
		// Example: current index 0 gives disabled, index 2 gives enabled, and index -1 is enabled
		// only if getFirstChange is non-null.
		setEnabled(!disabled && diffFrame.getDocumentModel().getRangeCount() > 0
				&& (diffFrame.getSelectionTracker().getCurrentIndex() > 0
						|| (diffFrame.getSelectionTracker().getCurrentIndex() < 0 
								&& diffFrame.getDiffNavigator().getFirstChange() != null)));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void performAction(ActionEvent e) {
		// The enabled state is recomputed here, so a stale enabled flag cannot move the selection.
		updateEnabled();
		if (isEnabled()) {
			SelectionTracker st = diffFrame.getSelectionTracker();
			st.setCurrentIndex(0);
			// The check covers a tracker that did not accept index 0.
			if(st.getCurrentIndex() > -1) {
				setCaretForEntry(false, false,
						(DiffEntry) diffFrame.getSelectionTracker().getCurrentRange().getTarget());
			}
			// Applied again after the caret moves, so the tracker ends on index 0.
			st.setCurrentIndex(0);
		} 
	}

	
}
