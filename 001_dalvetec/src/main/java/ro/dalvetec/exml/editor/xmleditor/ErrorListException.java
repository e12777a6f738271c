package ro.dalvetec.exml.editor.xmleditor;

/**
 * Thrown when error list fails.
 */
public class ErrorListException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public ErrorListException(String message) {
    super(message);
  }
}
