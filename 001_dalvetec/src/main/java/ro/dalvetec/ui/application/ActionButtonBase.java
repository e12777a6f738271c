package ro.dalvetec.ui.application;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The base of the application's buttons that run actions (tool bar buttons, icon buttons).
 */
public class ActionButtonBase extends JButton {

  /**
   * Constructor of a button with no text and no icon.
   */
  public ActionButtonBase() {
    super();
  }

  /**
   * Constructor of an icon button.
   *
   * @param icon The icon.
   */
  public ActionButtonBase(Icon icon) {
    super(icon);
  }
}
