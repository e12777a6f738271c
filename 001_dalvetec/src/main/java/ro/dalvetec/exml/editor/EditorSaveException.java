package ro.dalvetec.exml.editor;

/**
 * Thrown when editor save fails.
 */
public class EditorSaveException extends EditorException {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public EditorSaveException(String message) {
    super(message);
  }
}
