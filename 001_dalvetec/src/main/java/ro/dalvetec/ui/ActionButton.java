package ro.dalvetec.ui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button of an action, whose action may be changed.
 */
public class ActionButton extends JButton {

  /**
   * A button without an action.
   */
  public ActionButton() {
    super();
  }

  /**
   * @param action The action.
   */
  public ActionButton(Action action) {
    super(action);
  }
}
