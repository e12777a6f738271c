package ro.dalvetec.ecss.extensions.api;

/**
 * An author operation or edit that could not be done.
 */
public class AuthorOperationException extends Exception {
  /**
   * Constructor.
   *
   * @param text The message.
   */
  public AuthorOperationException(String text) {
    super(text);
  }

  /**
   * Constructor.
   *
   * @param text The message.
   * @param cause The cause.
   */
  public AuthorOperationException(String text, Throwable cause) {
    super(text, cause);
  }
}
