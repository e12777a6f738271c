package ro.dalvetec.ecss.extensions.api;

/**
 * The author operation stopped by user exception.
 */
public class AuthorOperationStoppedByUserException extends AuthorOperationException {
  /**
   * Constructor.
   */
  public AuthorOperationStoppedByUserException(String message) {
    super(message);
  }
}
