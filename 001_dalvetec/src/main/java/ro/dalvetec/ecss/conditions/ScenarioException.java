package ro.dalvetec.ecss.conditions;

/**
 * The scenario exception.
 */
public class ScenarioException extends Exception {
  /**
   * Constructor.
   */
  public ScenarioException(String message) {
    super(message);
  }
}
