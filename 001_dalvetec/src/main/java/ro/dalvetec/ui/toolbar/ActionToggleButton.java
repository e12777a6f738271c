package ro.dalvetec.ui.toolbar;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * A tool bar toggle button of an action: selected with the action.
 */
public class ActionToggleButton extends JToggleButton {

  /**
   * Constructor.
   *
   * @param action The action.
   */
  public ActionToggleButton(Action action) {
    super(action);
    setFocusable(false);
    setHideActionText(getIcon() != null);
  }
}
