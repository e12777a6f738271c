package ro.dalvetec.diff.ui.files.actions;

import javax.swing.Icon;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.DiffNavigationListener;
import ro.dalvetec.diff.ui.DiffViewActions;
import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.diff.ui.files.DiffDocumentModel;
import ro.dalvetec.diff.ui.files.DiffParentEntry;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.ranges.Range;

/**
 * Action related to navigating between diffs. 
 *
 */
public abstract class BlockNavigationAction extends CaretAwareDiffAction {

	/**
	 * @param name The action name.
	 * @param category The action category.
	 * @param smallIcon The small icon.
	 * @param largeIcon The large icon.
	 * @param df The diff frame.
	 */
	public BlockNavigationAction(
			String name, 
			String category, 
			Icon smallIcon, 
			Icon largeIcon,
			DiffContainer df) {
		super(name, category, smallIcon, largeIcon, df);
	}

	/**
	 * Checks whether next different file can be opened.  
	 * 
	 * @param forward Direction of traversal.
	 * 
	 * @return <code>true</code> if possible.
	 */
	protected boolean canOpenNextFile(boolean forward) {
		// Option 1 turns off opening another file; 0 and 2 are handled in confirmWrapAround.
		// Without view actions there is no other file.
		// A list beside the comparison (its navigation listeners) can take the move to its next row.
		for (DiffNavigationListener listener : diffFrame.getNavigationListeners()) {
			if (forward ? listener.canSelectNext() : listener.canSelectPrevious()) {
				return true;
			}
		}
		final DiffViewActions dva = diffFrame.getViewActions();
		return 
				Options.getInstance().getIntegerProperty("open.next.different.file") != 1 && dva != null &&
				(forward ? dva.isModified() : dva.isValid());
	}

	/**
	 * Navigates between the diff blocks or between the changes.
	 * @param forward Indicates navigation direction.
	 * @param diffsOnly Whether to navigate between blocks instead of changes.
	 */
	protected void navigateDiff(boolean forward, boolean diffsOnly) {
		DiffEntry e = null;
		if(diffsOnly) {			
			// diffsOnly navigates between blocks; otherwise between single changes.
			e = forward ? diffFrame.getDiffNavigator().getNextBlock() : diffFrame.getDiffNavigator().getPreviousBlock();
		} else {
			e = forward ? diffFrame.getDiffNavigator().getNextChange() : diffFrame.getDiffNavigator().getPreviousChange();
		}
		// A null entry means the end in this direction was reached, so moving to the adjacent file
		// is offered instead.
		if(e != null) {
			selectEntry(e, forward);
		} else if (selectInList(forward)) {
			// The list beside the comparison moved to its adjacent row.
		} else {
			if(confirmWrapAround(forward)) {
				if(forward) {
					diffFrame.getViewActions().applyChanges();
				} else {
					diffFrame.getViewActions().cancelChanges();
				}
			}
		}
	}

	/**
	 * Navigate the diff specified.
	 * @param e diff to navigate
	 * @param forward Whether to navigate forward or backward.
	 */
	private void selectEntry(DiffEntry e, boolean forward) {
		// Parent entries are selected directly; child entries are selected through their range in
		// the document model.
		boolean isParentEntry = e instanceof DiffParentEntry;
		
		final DiffDocumentModel dme = diffFrame.getDocumentModel();
		if(!isParentEntry) {
			Range entryRange = null;
			// Ranges are matched by identity of their data. An entry with no range selects
			// nothing.
			for(int k = 0, l = dme.getRangeCount(); k < l; ++k) {
				Range ri = dme.getRange(k);
				if(((DiffEntry)ri.getTarget()) == e) {
					entryRange = ri;
					break;
				}
			}
			if(entryRange != null) {
				diffFrame.getSelectionTracker().setCurrentRange(entryRange, false, true);
			}
		} else {
			diffFrame.getSelectionTracker().selectEntry((DiffParentEntry) e, false, true);
			// Moving backward puts the caret at the end of the block in the focused editor.
			if(!forward) {
				if(diffFrame.isLeftEditorFocused()) {
					diffFrame.getLeftEditor().setCaretPosition(e.getLeftIntervalEnd());
				} else {
					diffFrame.getRightEditor().setCaretPosition(e.getRightIntervalEnd());
				}
			}
		}
	}

	/**
	 * Moves the list beside the comparison to its adjacent row.
	 * @param forward Direction of traversal.
	 * @return <code>true</code> if a navigation listener took the move.
	 */
	private boolean selectInList(boolean forward) {
		for (DiffNavigationListener listener : diffFrame.getNavigationListeners()) {
			if (forward ? listener.canSelectNext() : listener.canSelectPrevious()) {
				if (forward) {
					listener.selectNext();
				} else {
					listener.selectPrevious();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Option dialog: wrap around?
	 * @param forward Direction of traversal.
	 * @return Whether to wrap around.
	 */
	private boolean confirmWrapAround(boolean forward) {
		// Without view actions there is no file to move to, so never wrap.
		boolean ret = diffFrame.getViewActions() != null;
		if(ret) {
			final int cfg = Options.getInstance().getIntegerProperty("open.next.different.file");
			if(cfg == 2) { // Ask
				ret = ApplicationContext.getInstance().showConfirmationDialog(
						messages.getString("Confirm"), 
						messages.getString
						(forward ? "End_diffs_reached_messages" :
							"Beginning_diffs_reached_messages"),
						"open.next.different.file", true);
			} else {
				// 0 opens the adjacent file without asking; any other value, including 1, stays
				// put.
				ret = cfg == 0;
			}
		}
		return ret;
	}
}
