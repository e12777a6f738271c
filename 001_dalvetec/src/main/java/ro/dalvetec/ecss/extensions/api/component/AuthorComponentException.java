package ro.dalvetec.ecss.extensions.api.component;

/**
 * The author component exception.
 */
public class AuthorComponentException extends Exception {
  /**
   * Constructor.
   */
  public AuthorComponentException(String text) {
    super(text);
  }
}
