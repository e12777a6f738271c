package ro.dalvetec.exml.editor.a;

/**
 * W.
 */
public class W extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public W(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause The cause.
   */
  public W(String message, Throwable cause) {
    super(message, cause);
  }
}
