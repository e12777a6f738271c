package ro.dalvetec.ui.application.menu;

/**
 * The menu item flags.
 */
public class MenuItemFlags {

  /**
   * Private constructor, static access only.
   */
  private MenuItemFlags() {
  }
}
