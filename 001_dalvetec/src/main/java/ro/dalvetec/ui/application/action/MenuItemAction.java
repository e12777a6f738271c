package ro.dalvetec.ui.application.action;

/**
 * The menu item action.
 */
public class MenuItemAction {

  /**
   * Private constructor, static access only.
   */
  private MenuItemAction() {
  }
}
