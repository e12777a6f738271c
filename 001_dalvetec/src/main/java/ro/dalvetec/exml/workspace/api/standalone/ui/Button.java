package ro.dalvetec.exml.workspace.api.standalone.ui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button of the application's look, running an action.
 */
public class Button extends JButton {

  /**
   * Constructor.
   *
   * @param action The action the button runs and takes its text, icon and tool tip from.
   */
  public Button(Action action) {
    super(action);
  }
}
