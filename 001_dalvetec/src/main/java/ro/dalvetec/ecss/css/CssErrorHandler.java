package ro.dalvetec.ecss.css;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The css error handler.
 */
public class CssErrorHandler {
  /**
   * Report positioned problem.
   */
  public void reportPositionedProblem(int caretOffset, DocumentPositionedInfo parseException) {
  }

  /**
   * Report problem.
   */
  public void reportProblem(int lineNumber, int columnNumber, String code, String resourceName) {
  }

  /**
   * Gets the default background color.
   */
  public String getDefaultBackgroundColor() {
    return null;
  }

  /**
   * Gets the default foreground color.
   */
  public String getDefaultForegroundColor() {
    return null;
  }
}
