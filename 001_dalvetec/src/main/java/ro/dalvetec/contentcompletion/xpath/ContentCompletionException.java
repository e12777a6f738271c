package ro.dalvetec.contentcompletion.xpath;

/**
 * Thrown when a completion request cannot read its document.
 */
public class ContentCompletionException extends Exception {

  /**
   * Constructor.
   *
   * @param message What went wrong.
   * @param cause The problem met, or <code>null</code>.
   */
  public ContentCompletionException(String message, Throwable cause) {
    super(message, cause);
  }
}
