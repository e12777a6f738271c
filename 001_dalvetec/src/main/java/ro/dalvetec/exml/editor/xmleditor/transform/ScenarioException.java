package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * Thrown when scenario fails.
 */
public class ScenarioException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public ScenarioException(String message) {
    super(message);
  }
}
