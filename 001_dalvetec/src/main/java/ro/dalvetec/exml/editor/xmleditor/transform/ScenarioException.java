package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * Thrown when a transformation scenario cannot be read; a kind of transform failure.
 */
public class ScenarioException extends TransformException {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public ScenarioException(String message) {
    super(message);
  }
}
