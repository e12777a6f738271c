package ro.dalvetec.exml.project.validation;

/**
 * Thrown when a validation does not run to its end: a failure of the validation, so callers may
 * catch it as a {@link ValidationException}.
 */
public class ValidationInterruptedException extends ValidationException {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ValidationInterruptedException(String message) {
    super(message);
  }
}
