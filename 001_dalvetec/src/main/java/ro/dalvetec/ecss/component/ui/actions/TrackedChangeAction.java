package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;
import ro.dalvetec.ui.application.menu.MenuLocation;

/**
 * The tracked change action.
 */
public class TrackedChangeAction {
  /** The editor component. */
  public Object editorComponent;

  /**
   * Perform action.
   */
  public void performAction(ActionEvent e) {
  }

  /**
   * Tells if available in.
   */
  public boolean isAvailableIn(MenuLocation location) {
    return false;
  }
}
