/*
 * Moves to the next diff block through BlockNavigationAction.navigateDiff in block-only mode. When
 * no next block exists, navigateDiff can move a side list or open another file.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.ui.Icons;

/**
 * "Jump to next difference" action.
 *
 */
public class NextBlockAction extends BlockNavigationAction {

  /**
   * Constructor.
   * @param df associated {@link DiffContainer}
   */
  public NextBlockAction(DiffContainer df) {
    super("Next_block", "Files_Diff",
        Icons.getIcon("/images/DiffNextBlock16.gif"),
        Icons.getIcon("/images/DiffNextBlock24.png"), df);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateEnabled() {
    int diffCount = diffFrame.getDocumentModel().getBlockCount();
    int current = diffFrame.getSelectionTracker().getCurrentIndex2();
		// The action is enabled if another block follows or canOpenNextFile(true) allows leaving
		// the file. Example: 3 blocks and current 2 gives no next block, so the result rests on
		// canOpenNextFile; current -1 needs getNextBlock to be non-null.
		setEnabled(
				!disabled && ((diffCount > 0 && ((current < diffCount - 1 && current > -1) ||
								(current < 0 && diffFrame.getDiffNavigator().getNextBlock() != null))) || canOpenNextFile(true)));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void performAction(ActionEvent e) {
    // Recomputed first so the action runs only in a state that still allows it.
    updateEnabled();
    if (isEnabled()) {
      navigateDiff(true, true);
    }
  }
}
