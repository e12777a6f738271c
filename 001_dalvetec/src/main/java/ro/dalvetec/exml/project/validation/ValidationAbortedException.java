package ro.dalvetec.exml.project.validation;

/**
 * The validation aborted exception.
 */
public class ValidationAbortedException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ValidationAbortedException(String message) {
    super(message);
  }
}
