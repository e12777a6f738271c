/*
 * Moves to the next diff block, or to the next file when the current one has no further change.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ChangeAction;

/**
 * Next change action.
 *
 */
public class NextChangeAction extends BlockNavigationAction implements ChangeAction {

  /**
   * Constructor
   * 
   * @param frame The diff container.
   * @param menu <code>true</code> to create the action without the large icon.
   */
  public NextChangeAction(DiffContainer frame, boolean menu) {
    super(
        "Next_change", 
        "Files_Diff", 
        Icons.getIcon("/images/DiffNext16.gif"),
        menu ? null : Icons.getIcon("/images/DiffNext24.png"), 
        frame);
  }

  @Override
  public void updateEnabled() {
    int rowCount = diffFrame.getDocumentModel().getRangeCount();
    int selectedIndex = diffFrame.getSelectionTracker().getCurrentIndex();
    // Enabled when ranges exist and the current index is not the last one, and either a block is
    // current or the navigator reports a next change. The action is also enabled when
    // canOpenNextFile(true) holds. For example, with 5 ranges and index 4, only the next-file
    // branch can enable it.
    boolean enabled = !disabled
          && (
            (rowCount > 0
              && selectedIndex < rowCount - 1
              && (selectedIndex > -1
                  || diffFrame.getDiffNavigator().getNextChange() != null))
              || canOpenNextFile(true));
    this.setEnabled(enabled);
  }

  @Override
  protected void performAction(ActionEvent e) {
    // Re-checks the state just before navigating, since it may have changed since the last update.
    updateEnabled();
    if(isEnabled()) {
      navigateDiff(true, false);
    }
  }

}
