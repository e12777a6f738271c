package ro.dalvetec.ui.application.action;

/**
 * The action category.
 */
public enum ActionCategory {
  /**
   * organize.
   */
  ORGANIZE,
  /**
   * refactoring.
   */
  REFACTORING;
}
