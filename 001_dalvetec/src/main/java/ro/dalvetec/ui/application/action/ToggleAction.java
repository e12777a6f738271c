package ro.dalvetec.ui.application.action;


/**
 * An action that is switched on and off: it shows as a check box menu item.
 */
public abstract class ToggleAction extends BaseAction {

  /**
   * Constructor.
   *
   * @param name The name shown.
   */
  public ToggleAction(String name) {
    super(name);
    setMenuItemType(MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
    setSelected(false);
  }

}
