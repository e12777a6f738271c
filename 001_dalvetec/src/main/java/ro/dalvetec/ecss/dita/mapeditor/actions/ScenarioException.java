package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.util.ArrayList;

/**
 * The scenario exception.
 */
public class ScenarioException extends Exception {
  /** The children. */
  public ArrayList children;

  /** The name. */
  public Object name;

  /**
   * Constructor.
   */
  public ScenarioException(String message) {
    super(message);
  }
}
