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

  /**
   * Conditions changed.
   */
  public void conditionsChanged() {
  }

  /**
   * Relayout.
   */
  public void relayout() {
  }

  /** The always update. */
  private boolean alwaysUpdate;

  /**
   * Sets the always update.
   */
  public void setAlwaysUpdate(boolean flag) {
    this.alwaysUpdate = flag;
  }

  /**
   * Styles changed.
   */
  public void stylesChanged() {
  }

  /**
   * Visibility changed.
   */
  public void visibilityChanged() {
  }
}
