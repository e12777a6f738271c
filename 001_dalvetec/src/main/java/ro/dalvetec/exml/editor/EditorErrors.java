package ro.dalvetec.exml.editor;

import java.io.IOException;

import ro.dalvetec.exml.log.ErrorLog;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Reports the input/output errors met by the editor jobs (opening, saving).
 */
public interface EditorErrors {

  /**
   * Writes an input/output error that stopped a job to the error log.
   *
   * @param e The error.
   */
  public static void logError(IOException e) {
    ErrorLog.logError(String.valueOf(e.getMessage()));
  }

  /**
   * Shows an input/output error that stopped a job to the user, as an error message.
   *
   * @param e The error.
   */
  public static void showIOError(IOException e) {
    ErrorDisplay.showErrorMessage(String.valueOf(e.getMessage()), javax.swing.JOptionPane.ERROR_MESSAGE);
  }
}
