package ro.dalvetec.exml.editor;

/**
 * Thrown when save canceled fails.
 */
public class SaveCanceledException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public SaveCanceledException(String message) {
    super(message);
  }
}
