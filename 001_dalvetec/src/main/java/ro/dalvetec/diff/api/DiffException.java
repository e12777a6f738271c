package ro.dalvetec.diff.api;

/**
 * Thrown when a comparison or a merge cannot be completed.
 */
public class DiffException extends Exception {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public DiffException(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message The detail message.
   * @param cause The cause.
   */
  public DiffException(String message, Throwable cause) {
    super(message, cause);
  }
}
