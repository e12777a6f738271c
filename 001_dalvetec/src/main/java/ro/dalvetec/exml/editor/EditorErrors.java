package ro.dalvetec.exml.editor;

import java.io.IOException;

/**
 * The editor errors.
 */
public interface EditorErrors {

  /**
   * Logs the error.
   */
  public static void logError(IOException e) {
  }

  /**
   * Shows the ioerror.
   */
  public static void showIOError(IOException e1) {
  }
}
