package ro.dalvetec.exml.editor;

/**
 * Thrown when format fails.
 */
public class FormatException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public FormatException(String message) {
    super(message);
  }
}
