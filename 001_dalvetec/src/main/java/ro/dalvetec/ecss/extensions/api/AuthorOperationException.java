package ro.dalvetec.ecss.extensions.api;

/**
 * The author operation exception.
 */
public class AuthorOperationException extends Exception {
  /**
   * Constructor.
   */
  public AuthorOperationException(String text) {
    super(text);
  }
}
