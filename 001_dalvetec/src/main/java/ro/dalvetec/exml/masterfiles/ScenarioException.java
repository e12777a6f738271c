package ro.dalvetec.exml.masterfiles;

/**
 * The scenario exception.
 */
public class ScenarioException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ScenarioException(String message) {
    super(message);
  }
  /**
   * Constructor.
   */
  public ScenarioException() {
    super();
  }
}
