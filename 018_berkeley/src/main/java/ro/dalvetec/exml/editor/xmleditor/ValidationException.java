package ro.dalvetec.exml.editor.xmleditor;

/**
 * Thrown when validation fails.
 */
public class ValidationException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public ValidationException(String message) {
    super(message);
  }
}
