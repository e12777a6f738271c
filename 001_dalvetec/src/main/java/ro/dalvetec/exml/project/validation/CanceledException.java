package ro.dalvetec.exml.project.validation;

/**
 * Thrown when the user cancels a validation: the validation is aborted, so the callers of the
 * validator catch it as a {@link ValidationAbortedException}.
 */
public class CanceledException extends ValidationAbortedException {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public CanceledException(String message) {
    super(message);
  }
}
