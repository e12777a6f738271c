package ro.dalvetec.ecss.css;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The css error handler.
 */
public interface CssErrorHandler {
  /**
   * Report positioned problem.
   */
  void reportPositionedProblem(int caretOffset, DocumentPositionedInfo parseException);

  /**
   * Report problem.
   */
  void reportProblem(int lineNumber, int columnNumber, String code, String resourceName);

  /**
   * Gets the default background color.
   */
  String getDefaultBackgroundColor();

  /**
   * Gets the default foreground color.
   */
  String getDefaultForegroundColor();
}
