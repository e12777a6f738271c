package ro.dalvetec.exml.editor.validate;

/**
 * A validation with chosen scenarios that cannot start (for example, because another one runs).
 */
public class ScenarioValidationException extends ValidationException2 {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ScenarioValidationException(String message) {
    super(message);
  }
}
