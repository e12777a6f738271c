/*
 * Moves to the previous diff block, or to another file through canOpenNextFile(false).
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ChangeAction;

/**
 * Previous change action.
 */
public class PreviousChangeAction extends BlockNavigationAction implements ChangeAction {
  
  /**
   * Constructor
   * 
   * @param frame The diff container.
   * @param menu <code>true</code> to create the action without the large icon.
   */
  public PreviousChangeAction(DiffContainer frame, boolean menu) {
    super(
        "Previous_change", 
        "Files_Diff", 
        Icons.getIcon("/images/DiffPrevious16.gif"),
        menu ? null : Icons.getIcon("/images/DiffPrevious24.png"), 
        frame);
  }
  
  @Override
  public void updateEnabled() {
    int selectedIndex = diffFrame.getSelectionTracker().getCurrentIndex();
    // Index 0 has no earlier block. A negative index means no current block, which then depends on
    // the navigator finding a previous change. For example, index 3 enables the action, while
    // index 0 relies only on canOpenNextFile(false).
    boolean enabled = !disabled
              && ((diffFrame.getDocumentModel().getRangeCount() > 0
                    && (selectedIndex > 0
                        || (selectedIndex < 0
                            && diffFrame.getDiffNavigator().getPreviousChange() != null)))
                  || canOpenNextFile(false));
    this.setEnabled(enabled);
  }

  @Override
  protected void performAction(ActionEvent e) {
    // Re-checks the state right before navigating backwards.
    updateEnabled();
    if(isEnabled()) {
      navigateDiff(false, false);
    }
  }


}
