package ro.dalvetec.ui.application;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;

/**
 * Shows simple message and option dialogs over the active window.
 */
public class MessageDialogs {

  /**
   * Private constructor, static access only.
   */
  private MessageDialogs() {
  }

  /**
   * @return The active window, may be null.
   */
  private static Window getOwner() {
    return FocusManager.getCurrentManager().getActiveWindow();
  }

  /**
   * Shows an information message.
   *
   * @param message The message.
   */
  public static void showMessage(String message) {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    JOptionPane.showMessageDialog(getOwner(), message);
  }

  /**
   * Shows an option dialog.
   *
   * @param message       The message component.
   * @param title         The title.
   * @param optionType    The option type (of {@link JOptionPane}).
   * @param messageType   The message type (of {@link JOptionPane}).
   * @param options       The texts of the buttons.
   * @param initialOption The text of the default button.
   * @return The index of the chosen option, -1 if the dialog was closed.
   */
  public static int showOptionDialog(Component message, String title, int optionType,
      int messageType, String[] options, String initialOption) {
    if (GraphicsEnvironment.isHeadless()) {
      return -1;
    }
    return JOptionPane.showOptionDialog(getOwner(), message, title, optionType, messageType,
        null, options, initialOption);
  }
}
