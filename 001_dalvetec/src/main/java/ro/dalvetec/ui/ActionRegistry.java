package ro.dalvetec.ui;

/**
 * The action registry.
 */
public class ActionRegistry {

  /**
   * Private constructor, static access only.
   */
  private ActionRegistry() {
  }
}
