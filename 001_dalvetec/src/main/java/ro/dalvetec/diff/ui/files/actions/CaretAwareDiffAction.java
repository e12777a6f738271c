package ro.dalvetec.diff.ui.files.actions;

import javax.swing.Icon;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.diff.ui.files.DiffParentEntry;

/**
 * Diff action aware of caret position
 */
public abstract class CaretAwareDiffAction extends DiffAction {

	public CaretAwareDiffAction(
			String key, 
			String category, 
			Icon icon, 
			Icon mnemonic, 
			DiffContainer diffFrame) {
		super(key, category, icon, mnemonic, diffFrame);
	}
	
	/**
	 * Position the caret at the given entry.
	 * 
	 * @param fromLeft The copy direction.
	 * @param onlyChanged If true only changed entries were copied.
	 * @param entry The entry.
	 */
	protected void setCaretForEntry(boolean fromLeft, boolean onlyChanged, DiffEntry entry) {
		// When the panel is editable the left caret moves, otherwise the right one. It goes to the
		// interval end only for a parent entry with fromLeft and onlyChanged both false; otherwise
		// it goes to the start.
		if(diffFrame.isEditable()) {
			diffFrame.getLeftEditor().setCaretPosition(
					!fromLeft && !onlyChanged && entry instanceof DiffParentEntry ? entry.getLeftIntervalEnd() : entry.getLeftIntervalStart());
		} else {
			diffFrame.getRightEditor().setCaretPosition(
					!fromLeft && !onlyChanged && entry instanceof DiffParentEntry ? entry.getRightIntervalEnd() : entry.getRightIntervalStart());
		}
	}

}
