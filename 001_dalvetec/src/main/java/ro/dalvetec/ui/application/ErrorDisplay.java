package ro.dalvetec.ui.application;

/**
 * The error display.
 */
public class ErrorDisplay {

  /**
   * Private constructor, static access only.
   */
  private ErrorDisplay() {
  }
}
