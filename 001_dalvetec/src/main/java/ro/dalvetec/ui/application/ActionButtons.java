package ro.dalvetec.ui.application;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Creates the small buttons shown next to fields and messages.
 */
public class ActionButtons {

  /**
   * Private constructor, static access only.
   */
  private ActionButtons() {
  }

  /**
   * A button of an action.
   *
   * @param action The action.
   * @return The button.
   */
  public static JButton createButton(Action action) {
    JButton button = new JButton(action);
    button.setFocusable(false);
    return button;
  }

  /**
   * A flat button showing only an icon.
   *
   * @param icon The icon.
   * @return The button.
   */
  public static JButton createIconButton(ImageIcon icon) {
    JButton button = new JButton(icon);
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.setFocusable(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    return button;
  }
}
