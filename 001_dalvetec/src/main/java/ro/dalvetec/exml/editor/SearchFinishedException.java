package ro.dalvetec.exml.editor;

/**
 * Thrown when search finished fails.
 */
public class SearchFinishedException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public SearchFinishedException(String message) {
    super(message);
  }
}
