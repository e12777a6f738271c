package ro.dalvetec.ui.application.action;

/**
 * An action that belongs to a category of actions.
 */
public interface CategorizedAction {

  /**
   * @return The category.
   */
  ActionCategory getCategory();
}
