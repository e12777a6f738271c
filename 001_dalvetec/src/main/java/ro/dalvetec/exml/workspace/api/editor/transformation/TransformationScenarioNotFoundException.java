package ro.dalvetec.exml.workspace.api.editor.transformation;

/**
 * The transformation scenario not found exception.
 */
public class TransformationScenarioNotFoundException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public TransformationScenarioNotFoundException(String message) {
    super(message);
  }
}
