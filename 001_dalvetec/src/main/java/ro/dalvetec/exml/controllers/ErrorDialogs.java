package ro.dalvetec.exml.controllers;

import java.io.IOException;

/**
 * The error dialogs.
 */
public class ErrorDialogs {
  /**
   * Show error.
   * @param iOException The i oexception.
   * @param text The text.
   * @param text2 The text2.
   * @return The show error.
   */
  public Object showError(IOException iOException, String text, String text2) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Show error.
   * @param ex The ex.
   */
  public static void showError(IOException ex) {
    // W6 TODO
  }

  /**
   * Show exception.
   * @param e The e.
   */
  public static void showException(IOException e) {
    // W6 TODO
  }
}
