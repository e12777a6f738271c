package ro.dalvetec.ui.application.action;

/**
 * An action that belongs to a category of actions.
 */
public interface CategorizedAction {

  /**
   * @return The category. Named apart from {@link ToolbarAction#getCategory()} (the String
   * category of the shortcuts), which the categorized actions also are.
   */
  ActionCategory getActionCategory();
}
