package ro.dalvetec.ui.application.menu;

/**
 * The menu item icon factory.
 */
public class MenuItemIconFactory {

  /**
   * Private constructor, static access only.
   */
  private MenuItemIconFactory() {
  }
}
