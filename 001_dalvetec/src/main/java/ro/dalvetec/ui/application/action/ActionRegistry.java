package ro.dalvetec.ui.application.action;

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
