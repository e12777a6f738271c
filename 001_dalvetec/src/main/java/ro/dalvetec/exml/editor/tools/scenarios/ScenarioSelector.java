package ro.dalvetec.exml.editor.tools.scenarios;

/**
 * Scenario selector.
 */
public class ScenarioSelector extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ScenarioSelector(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause The cause.
   */
  public ScenarioSelector(String message, Throwable cause) {
    super(message, cause);
  }
}
