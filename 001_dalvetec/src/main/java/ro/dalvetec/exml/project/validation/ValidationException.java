package ro.dalvetec.exml.project.validation;

/**
 * The validation exception.
 */
public class ValidationException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ValidationException(String message) {
    super(message);
  }
}
