package ro.dalvetec.exml.controllers;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the user the errors of failed operations, over the focused window. Without a display the
 * errors are only logged.
 */
public class ErrorDialogs {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ErrorDialogs.class.getName());
  /** The title used when none is given. */
  private static final String DEFAULT_TITLE = "Error";

  /** No instances. */
  private ErrorDialogs() {
  }

  /**
   * Shows an error with its own message.
   *
   * @param ex The error.
   */
  public static void showError(Exception ex) {
    showError(ex, messageOf(ex), DEFAULT_TITLE);
  }

  /**
   * Shows an error with a message and a title.
   *
   * @param ex The error, logged with the message.
   * @param message The message to show.
   * @param title The title of the dialog.
   */
  public static void showError(Exception ex, String message, String title) {
    logger.warn(message, ex);
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    Runnable show = () -> {
      Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
      JOptionPane.showMessageDialog(owner, message, title != null ? title : DEFAULT_TITLE,
          JOptionPane.ERROR_MESSAGE);
    };
    if (SwingUtilities.isEventDispatchThread()) {
      show.run();
    } else {
      SwingUtilities.invokeLater(show);
    }
  }

  /**
   * Same as {@link #showError(Exception, String, String)}.
   *
   * @param ex The error.
   * @param message The message to show.
   * @param title The title of the dialog.
   */
  public static void showErrorDialog(Exception ex, String message, String title) {
    showError(ex, message, title);
  }

  /**
   * Shows an exception with its own message.
   *
   * @param ex The exception.
   */
  public static void showException(Exception ex) {
    showError(ex);
  }

  /**
   * @param ex An exception.
   * @return Its message, or its class name when it has none.
   */
  private static String messageOf(Exception ex) {
    String message = ex != null ? ex.getMessage() : null;
    return message != null ? message : (ex != null ? ex.getClass().getSimpleName() : DEFAULT_TITLE);
  }
}
