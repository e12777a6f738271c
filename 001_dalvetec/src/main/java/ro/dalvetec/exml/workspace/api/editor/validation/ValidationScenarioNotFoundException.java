package ro.dalvetec.exml.workspace.api.editor.validation;

/**
 * The validation scenario not found exception.
 */
public class ValidationScenarioNotFoundException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ValidationScenarioNotFoundException(String message) {
    super(message);
  }
}
