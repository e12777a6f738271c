package ro.dalvetec.ecss.webapp;

import ro.dalvetec.exml.ApplicationContext;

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
