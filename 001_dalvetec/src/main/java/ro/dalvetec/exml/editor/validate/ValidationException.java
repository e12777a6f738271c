package ro.dalvetec.exml.editor.validate;

/**
 * A validation unit cannot be applied, for instance because its schema location is not a valid
 * URL.
 */
public class ValidationException extends Exception {

  /**
   * Constructor.
   *
   * @param reason Why the unit cannot be applied.
   */
  public ValidationException(String reason) {
    super(reason);
  }

  /**
   * @return Why the unit cannot be applied.
   */
  public String getReason() {
    return getMessage();
  }
}
