package ro.dalvetec.exml.editor.ditamap;

/**
 * Editor open exception.
 */
public class EditorOpenException extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public EditorOpenException(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause The cause.
   */
  public EditorOpenException(String message, Throwable cause) {
    super(message, cause);
  }
}
