package ro.dalvetec.exml.editor.xmleditor;

/**
 * Thrown when editor model fails.
 */
public class EditorModelException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public EditorModelException(String message) {
    super(message);
  }
}
