package ro.dalvetec.exml.editor.xmleditor;

/**
 * Thrown when query validation fails.
 */
public class QueryValidationException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public QueryValidationException(String message) {
    super(message);
  }
}
