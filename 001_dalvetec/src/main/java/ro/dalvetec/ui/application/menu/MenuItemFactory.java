package ro.dalvetec.ui.application.menu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import ro.dalvetec.ui.application.action.ActionConstants.MenuItemType;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.SimpleAction;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Creates the menu item of an action, of the kind the action asks for: a check box, a radio
 * button or a plain item.
 */
public class MenuItemFactory {

  /**
   * Private constructor, static access only.
   */
  private MenuItemFactory() {
  }

  /**
   * @param action The action.
   * @return The kind of menu item it asks for.
   */
  static MenuItemType typeOf(Action action) {
    if (action instanceof ToolbarAction) {
      return ((ToolbarAction) action).getMenuItemType();
    } else if (action instanceof BaseAction) {
      return ((BaseAction) action).getMenuItemType();
    }
    return MenuItemType.MENU_ITEM_TYPE_NORMAL;
  }

  /**
   * Creates the menu item of an action.
   *
   * @param action The action.
   * @return The menu item, selected with the action for check boxes and radio buttons.
   */
  public static JMenuItem createMenuItem(Action action) {
    MenuItemType type = typeOf(action);
    JMenuItem item;
    if (type == MenuItemType.MENU_ITEM_TYPE_CHECK_BOX) {
      item = new JCheckBoxMenuItem(action);
    } else if (type == MenuItemType.MENU_ITEM_TYPE_RADIO) {
      item = new ActionAwareRadioMenuItem(action);
    } else {
      item = new JMenuItem(action);
    }
    if (action instanceof SimpleAction) {
      // The item is shown or hidden with the action.
      final JMenuItem shown = item;
      Object visible = action.getValue(SimpleAction.VISIBLE);
      shown.setVisible(!Boolean.FALSE.equals(visible));
      action.addPropertyChangeListener(e -> {
        if (SimpleAction.VISIBLE.equals(e.getPropertyName())) {
          shown.setVisible(!Boolean.FALSE.equals(e.getNewValue()));
        }
      });
    }
    return item;
  }
}
