package ro.dalvetec.jfx;

/**
 * Thrown when a JavaFX component cannot be created or used.
 */
public class JFXException extends Exception {

  /**
   * @param message The detail message.
   */
  public JFXException(String message) {
    super(message);
  }

  /**
   * @param message The detail message.
   * @param cause The cause.
   */
  public JFXException(String message, Throwable cause) {
    super(message, cause);
  }
}
