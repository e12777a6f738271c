package ro.dalvetec.exml.editor;

/**
 * Thrown when editor load fails.
 */
public class EditorLoadException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public EditorLoadException(String message) {
    super(message);
  }
}
