package ro.dalvetec.ui.buttons;

import javax.swing.Action;

/**
 * A tool bar toggle button of an action (see {@link ro.dalvetec.ui.toolbar.ActionToggleButton}).
 */
public class ActionToggleButton extends ro.dalvetec.ui.toolbar.ActionToggleButton {

  /**
   * Constructor.
   *
   * @param action The action.
   */
  public ActionToggleButton(Action action) {
    super(action);
  }
}
