package ro.dalvetec.exml.project.validation;

/**
 * The validation interrupted exception.
 */
public class ValidationInterruptedException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ValidationInterruptedException(String message) {
    super(message);
  }
}
