package ro.dalvetec.ecss.extensions.api.component;

/**
 * Thrown when the author component cannot be created or set up.
 */
public class AuthorComponentException extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public AuthorComponentException(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param cause The cause.
   */
  public AuthorComponentException(Throwable cause) {
    super(cause);
  }
}
