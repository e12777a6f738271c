package ro.dalvetec.ui.application;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Creates buttons.
 */
public class ButtonFactory {

  /**
   * Private constructor, static access only.
   */
  private ButtonFactory() {
  }

  /**
   * @return A new empty button.
   */
  public static JButton createButton() {
    return new JButton();
  }

  /**
   * @param action The action.
   * @return A button of the action.
   */
  public static JButton createButton(Action action) {
    return new JButton(action);
  }

  /**
   * @param icon The icon.
   * @return A button showing the icon only.
   */
  public static JButton createButton(Icon icon) {
    JButton button = new JButton(icon);
    button.setMargin(new Insets(1, 1, 1, 1));
    return button;
  }

  /**
   * A flat button closing something, showing the icon of the action and no text.
   *
   * @param closeAction The close action.
   * @return The button.
   */
  public static JButton createCloseButton(Action closeAction) {
    JButton button = new JButton(closeAction);
    if (button.getIcon() != null) {
      button.setText(null);
    }
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.setFocusable(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    return button;
  }
}
