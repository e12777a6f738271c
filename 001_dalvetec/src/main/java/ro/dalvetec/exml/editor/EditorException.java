package ro.dalvetec.exml.editor;

/**
 * Thrown when editor fails.
 */
public class EditorException extends SaveCanceledException {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public EditorException(String message) {
    super(message);
  }
}
