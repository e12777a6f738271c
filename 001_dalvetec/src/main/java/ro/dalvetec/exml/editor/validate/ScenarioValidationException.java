package ro.dalvetec.exml.editor.validate;

/**
 * Scenario validation exception.
 */
public class ScenarioValidationException extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ScenarioValidationException(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause The cause.
   */
  public ScenarioValidationException(String message, Throwable cause) {
    super(message, cause);
  }
}
