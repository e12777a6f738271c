package ro.dalvetec.ui.application;

/**
 * The action buttons.
 */
public class ActionButtons {

  /**
   * Private constructor, static access only.
   */
  private ActionButtons() {
  }
}
