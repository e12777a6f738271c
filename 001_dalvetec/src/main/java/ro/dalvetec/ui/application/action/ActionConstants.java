package ro.dalvetec.ui.application.action;

/**
 * Constants of the actions: the kinds of menu items an action shows as.
 */
public interface ActionConstants {

  /**
   * The kind of menu item an action shows as.
   */
  enum MenuItemType {
    /**
     * A plain menu item.
     */
    MENU_ITEM_TYPE_NORMAL,
    /**
     * A check box menu item, checked when the action is selected.
     */
    MENU_ITEM_TYPE_CHECK_BOX,
    /**
     * A radio button menu item, checked when the action is selected.
     */
    MENU_ITEM_TYPE_RADIO
  }

  /**
   * The kinds of menu items, by their constant names.
   */
  interface MenuItemTypes {
    /**
     * A plain menu item.
     */
    MenuItemType MENU_ITEM_TYPE_NORMAL = MenuItemType.MENU_ITEM_TYPE_NORMAL;
    /**
     * A check box menu item.
     */
    MenuItemType MENU_ITEM_TYPE_CHECK_BOX = MenuItemType.MENU_ITEM_TYPE_CHECK_BOX;
    /**
     * A radio button menu item.
     */
    MenuItemType MENU_ITEM_TYPE_RADIO = MenuItemType.MENU_ITEM_TYPE_RADIO;
  }
}
