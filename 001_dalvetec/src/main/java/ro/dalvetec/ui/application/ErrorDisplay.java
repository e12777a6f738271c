package ro.dalvetec.ui.application;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.QuestionDialog;

/**
 * Shows messages, confirmations, questions and input requests to the user, over the main frame.
 * The message types and option types are those of {@link JOptionPane} (0 an error, 1 an
 * information, 2 a warning, 3 a question). With no display, the message is logged and the dialog
 * answers {@link JOptionPane#CLOSED_OPTION}.
 */
public class ErrorDisplay {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(ErrorDisplay.class.getName());

  /**
   * Private constructor, static access only.
   */
  private ErrorDisplay() {
  }

  /**
   * @return The component the dialogs are shown over, <code>null</code> when none.
   */
  private static Component parent() {
    return ClipboardUtil.getMainFrame(true);
  }

  /**
   * @return <code>true</code> if dialogs can be shown.
   */
  private static boolean canShow() {
    return !GraphicsEnvironment.isHeadless();
  }

  /**
   * Shows a message.
   *
   * @param message The message.
   * @param messageType The message type.
   */
  public static void showMessage(Object message, int messageType) {
    showMessage(message, null, messageType);
  }

  /**
   * Shows a message.
   *
   * @param message The message.
   * @param title The title, <code>null</code> for one by the message type.
   * @param messageType The message type.
   */
  public static void showMessage(Object message, String title, int messageType) {
    if (title == null) {
      title = messageType == JOptionPane.ERROR_MESSAGE ? "Error"
          : messageType == JOptionPane.WARNING_MESSAGE ? "Warning" : "Information";
    }
    if (canShow()) {
      JOptionPane.showMessageDialog(parent(), message, title, messageType);
    } else if (messageType == JOptionPane.ERROR_MESSAGE) {
      logger.error(title + ": " + message);
    } else {
      logger.info(title + ": " + message);
    }
  }

  /**
   * Shows a message.
   *
   * @param message The message.
   * @param messageType The message type.
   */
  public static void show(Object message, int messageType) {
    showMessage(message, null, messageType);
  }

  /**
   * Shows a message.
   *
   * @param message The message.
   * @param title The title.
   * @param messageType The message type.
   */
  public static void show(Object message, String title, int messageType) {
    showMessage(message, title, messageType);
  }

  /**
   * Shows a message with a title.
   *
   * @param message The message.
   * @param title The title.
   * @param messageType The message type.
   */
  public static void showTitledMessage(Object message, String title, int messageType) {
    showMessage(message, title, messageType);
  }

  /**
   * Shows an error.
   *
   * @param message The message.
   */
  public static void showError(Object message) {
    showMessage(message, null, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Shows a message, an error by default.
   *
   * @param message The message.
   * @param messageType The message type.
   */
  public static void showError(Object message, int messageType) {
    showMessage(message, null, messageType);
  }

  /**
   * Shows a message, an error by default.
   *
   * @param message The message.
   * @param title The title.
   * @param messageType The message type.
   */
  public static void showError(Object message, String title, int messageType) {
    showMessage(message, title, messageType);
  }

  /**
   * Shows an error message.
   *
   * @param message The message.
   * @param messageType The message type.
   */
  public static void showErrorMessage(Object message, int messageType) {
    showMessage(message, null, messageType);
  }

  /**
   * Asks for a confirmation.
   *
   * @param message The message.
   * @param title The title.
   * @param optionType The option type ({@link JOptionPane#YES_NO_OPTION}...).
   * @return The option chosen, {@link JOptionPane#CLOSED_OPTION} when none.
   */
  public static int showConfirmDialog(Object message, String title, int optionType) {
    if (!canShow()) {
      logger.info(title + ": " + message);
      return JOptionPane.CLOSED_OPTION;
    }
    return JOptionPane.showConfirmDialog(parent(), message, title, optionType);
  }

  /**
   * Asks for a confirmation.
   *
   * @param message The message.
   * @param title The title.
   * @param optionType The option type.
   * @return The option chosen, {@link JOptionPane#CLOSED_OPTION} when none.
   */
  public static int showConfirm(Object message, String title, int optionType) {
    return showConfirmDialog(message, title, optionType);
  }

  /**
   * Asks to confirm with Yes or No.
   *
   * @param message The message.
   * @param optionType The option type.
   * @return The option chosen, 0 for Yes.
   */
  public static int confirm(Object message, int optionType) {
    return showConfirmDialog(message, "Confirm", optionType);
  }

  /**
   * Asks to confirm with a button of a given text, or cancel.
   *
   * @param message The message.
   * @param okButton The text of the button that confirms.
   * @param optionType The option type.
   * @return 0 when confirmed.
   */
  public static int confirm(Object message, String okButton, int optionType) {
    return showOptionDialog(message, okButton, optionType, JOptionPane.QUESTION_MESSAGE,
        new Object[] {okButton, "Cancel"}, okButton);
  }

  /**
   * Asks to choose among options, Yes and No by default.
   *
   * @param message The message.
   * @param title The title.
   * @param optionType The option type.
   * @return The index of the option chosen, {@link JOptionPane#CLOSED_OPTION} when none.
   */
  public static int showOptionDialog(Object message, String title, int optionType) {
    return showOptionDialog(message, title, optionType, JOptionPane.QUESTION_MESSAGE, null, null);
  }

  /**
   * Asks to choose among options.
   *
   * @param message The message, a text or a component.
   * @param title The title.
   * @param optionType The option type.
   * @param messageType The message type.
   * @param options The options, <code>null</code> for those of the option type.
   * @param initialValue The option chosen by default.
   * @return The index of the option chosen, {@link JOptionPane#CLOSED_OPTION} when none.
   */
  public static int showOptionDialog(Object message, String title, int optionType, int messageType,
      Object[] options, Object initialValue) {
    if (!canShow()) {
      logger.info(title + ": " + message);
      return JOptionPane.CLOSED_OPTION;
    }
    return JOptionPane.showOptionDialog(parent(), message, title, optionType, messageType, null,
        options, initialValue);
  }

  /**
   * Asks to choose among options.
   *
   * @param message The message, a text or a component.
   * @param title The title.
   * @param optionType The option type.
   * @param messageType The message type.
   * @param options The options.
   * @param initialValue The option chosen by default.
   * @return The index of the option chosen, {@link JOptionPane#CLOSED_OPTION} when none.
   */
  public static int showOptions(Object message, String title, int optionType, int messageType,
      Object[] options, Object initialValue) {
    return showOptionDialog(message, title, optionType, messageType, options, initialValue);
  }

  /**
   * Asks a question.
   *
   * @param message The question, a text or a component.
   * @param title The title.
   * @param optionType The option type.
   * @param messageType The message type.
   * @param options The options.
   * @param initialValue The option chosen by default.
   * @return The index of the option chosen, {@link JOptionPane#CLOSED_OPTION} when none.
   */
  public static int showQuestion(Object message, String title, int optionType, int messageType,
      Object[] options, Object initialValue) {
    return showOptionDialog(message, title, optionType, messageType, options, initialValue);
  }

  /**
   * Asks a question to be answered Yes or No.
   *
   * @param message The question.
   * @param optionType The option type.
   * @return The option chosen, 0 for Yes.
   */
  public static int showQuestion(Object message, int optionType) {
    return showOptionDialog(message, "Question", optionType, JOptionPane.QUESTION_MESSAGE, null, null);
  }

  /**
   * Asks a question that has a check box to remember the answer.
   *
   * @param question The question.
   * @param optionType The option type.
   * @return The option chosen, 0 for Yes.
   */
  public static int showQuestionDialog(QuestionDialog question, int optionType) {
    return showOptionDialog(question, "Question", optionType, JOptionPane.QUESTION_MESSAGE, null, null);
  }

  /**
   * Shows a dialog of a component.
   *
   * @param message The component or text.
   * @param title The title.
   * @param optionType The option type.
   * @param messageType The message type.
   * @return The option chosen, {@link JOptionPane#CLOSED_OPTION} when none.
   */
  public static int showDialog(Object message, String title, int optionType, int messageType) {
    return showOptionDialog(message, title, optionType, messageType, null, null);
  }

  /**
   * Shows a dialog of a component.
   *
   * @param message The component or text.
   * @param title The title.
   * @param optionType The option type.
   * @param messageType The message type.
   * @param options The options, <code>null</code> for those of the option type.
   * @param initialValue The option chosen by default.
   * @return The option chosen, {@link JOptionPane#CLOSED_OPTION} when none.
   */
  public static int showDialog(Object message, String title, int optionType, int messageType,
      Object[] options, Object initialValue) {
    return showOptionDialog(message, title, optionType, messageType, options, initialValue);
  }

  /**
   * Asks for a text.
   *
   * @param message The message.
   * @param title The title.
   * @param messageType The message type, a negative value for a question.
   * @return The text, <code>null</code> when cancelled.
   */
  public static String showInputDialog(Object message, String title, int messageType) {
    if (!canShow()) {
      return null;
    }
    return JOptionPane.showInputDialog(parent(), message, title,
        messageType < 0 ? JOptionPane.QUESTION_MESSAGE : messageType);
  }

  /**
   * Builds the message of a confirmation: the text, and a warning that the operation cannot be
   * undone.
   *
   * @param message The message.
   * @param cannotUndo <code>true</code> to add the warning.
   * @return The message to show.
   */
  public static String createConfirmMessage(String message, boolean cannotUndo) {
    return cannotUndo ? message + "\n\nThis operation cannot be undone." : message;
  }
}
