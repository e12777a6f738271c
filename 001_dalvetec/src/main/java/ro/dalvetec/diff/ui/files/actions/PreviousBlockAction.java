/*
 * Moves to the previous diff block through navigateDiff in block-only mode, backward. When it is
 * at the first block, it can fall back to a side list or to the previous file.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.ui.Icons;

/**
 * "Jump to previous difference" action.
 *
 */
public class PreviousBlockAction extends BlockNavigationAction {
	/**
	 * Constructor.
	 * @param df associated {@link DiffContainer}
	 */
	public PreviousBlockAction(DiffContainer df) {
		super("Previous_block", "Files_Diff",
				Icons.getIcon("/images/DiffPreviousBlock16.gif"),
				Icons.getIcon("/images/DiffPreviousBlock24.png"), df);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateEnabled() {
		int diffCount = diffFrame.getDocumentModel().getBlockCount();
		int current = diffFrame.getSelectionTracker().getCurrentIndex2();
		// The action is enabled if a block precedes or canOpenNextFile(false) allows it. Example:
		// current 0 has no earlier block; current -1 needs getPreviousBlock to be non-null.
		setEnabled(
				!disabled && 
				((diffCount > 0 && (current > 0 || (current < 0 && diffFrame.getDiffNavigator().getPreviousBlock() != null))) ||
						canOpenNextFile(false)));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void performAction(ActionEvent ev) {
		// Recomputed first so a stale enabled state cannot trigger navigation.
		updateEnabled();
		if (isEnabled()) {
			navigateDiff(false, true);
		}
	}
}
