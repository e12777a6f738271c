package ro.dalvetec.ui.application.action;

/**
 * A menu action that is checked or not: it shows as a check box menu item.
 */
public abstract class CheckableMenuAction extends BaseAction {

  /**
   * Constructor.
   *
   * @param name The name shown.
   */
  public CheckableMenuAction(String name) {
    super(name);
    setMenuItemType(MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
    setSelected(false);
  }
}
