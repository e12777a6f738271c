/*
 * Runs differencing again on the diff frame's inputs.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.ui.Icons;

/**
 * Re-compare action.
 */
public class PerformDifferencingAction extends DiffAction {

  /**
   * Constructor
   * 
   * @param frame The diff container.
   */
  public PerformDifferencingAction(DiffContainer frame) {
    super(
        "Perform_files_differencing", 
        "Files_Diff", 
        Icons.getIcon("/images/DiffPerform16.png"),
        Icons.getIcon("/images/DiffPerform24.png"), 
        frame);
  }

  @Override
  protected void performAction(ActionEvent e) {
    // The enabled state is re-evaluated first, so a stale enabled flag cannot trigger
    // differencing.
    updateEnabled();
    if(isEnabled()) {
      diffFrame.performDifferencing();
    }
  }


}
