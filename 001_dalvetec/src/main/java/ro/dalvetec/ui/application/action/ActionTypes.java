package ro.dalvetec.ui.application.action;

/**
 * The action types.
 */
public class ActionTypes {

  /**
   * Private constructor, static access only.
   */
  private ActionTypes() {
  }
}
