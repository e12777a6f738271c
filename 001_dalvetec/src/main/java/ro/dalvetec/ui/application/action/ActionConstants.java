package ro.dalvetec.ui.application.action;

/**
 * The action constants.
 */
public class ActionConstants {

  /**
   * Private constructor, static access only.
   */
  private ActionConstants() {
  }
}
