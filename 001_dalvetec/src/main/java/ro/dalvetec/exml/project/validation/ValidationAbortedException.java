package ro.dalvetec.exml.project.validation;

/**
 * Thrown when a validation stops before its end: it is interrupted, so callers may catch it as a
 * {@link ValidationInterruptedException}.
 */
public class ValidationAbortedException extends ValidationInterruptedException {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ValidationAbortedException(String message) {
    super(message);
  }
}
