package ro.dalvetec.ui.application.menu;

/**
 * The menu item factory.
 */
public class MenuItemFactory {

  /**
   * Private constructor, static access only.
   */
  private MenuItemFactory() {
  }
}
