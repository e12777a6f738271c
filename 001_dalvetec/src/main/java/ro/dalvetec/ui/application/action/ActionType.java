package ro.dalvetec.ui.application.action;

/**
 * The action type.
 */
public enum ActionType {
  /**
   * insert.
   */
  INSERT,
  /**
   * refactoring.
   */
  REFACTORING;
}
