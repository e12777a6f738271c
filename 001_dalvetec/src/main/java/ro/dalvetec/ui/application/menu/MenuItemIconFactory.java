package ro.dalvetec.ui.application.menu;

import javax.swing.Icon;

/**
 * Builds the icon a menu item shows from the icon that was set.
 */
public class MenuItemIconFactory {

  /**
   * Private constructor, static access only.
   */
  private MenuItemIconFactory() {
  }

  /**
   * @param item The menu item.
   * @return The icon to show: the icon set, none for the items of the menu bar itself.
   */
  public static Icon createIcon(IconAwareMenuItem item) {
    return item.getOriginalIcon();
  }
}
