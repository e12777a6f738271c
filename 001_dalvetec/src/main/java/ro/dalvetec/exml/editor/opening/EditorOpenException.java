package ro.dalvetec.exml.editor.opening;

/**
 * Editor open exception: the one the editor managers throw
 * ({@link ro.dalvetec.exml.editor.ditamap.EditorOpenException}), under the name the DITA Maps
 * Manager throws it.
 */
public class EditorOpenException extends ro.dalvetec.exml.editor.ditamap.EditorOpenException {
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
