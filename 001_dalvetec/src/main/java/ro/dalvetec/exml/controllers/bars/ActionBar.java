package ro.dalvetec.exml.controllers.bars;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.dalvetec.ui.DropDownActionButton;
import ro.dalvetec.ui.application.action.ActionConstants.MenuItemType;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.application.menu.EngineMenuItem;
import ro.dalvetec.ui.application.menu.ScenarioMenu;

/**
 * A drop-down action button of a toolbar whose menu items are kept in its pop-up menu, so they
 * can be inserted and removed one by one. A null action in a list is a separator; a disabled
 * action is a section title and a check box action a toggle item.
 */
public class ActionBar extends DropDownActionButton implements BarComponent {

  /** <code>true</code> when a chosen menu action becomes the action of the button. */
  private final boolean selectChosen;

  /**
   * Constructor.
   *
   * @param showArrow    <code>true</code> to show the arrow part.
   * @param showText     <code>true</code> to show the text of the action.
   * @param flat         <code>true</code> to paint no border until rolled over.
   * @param selectChosen <code>true</code> when a chosen action becomes the button's action.
   */
  public ActionBar(boolean showArrow, boolean showText, boolean flat, boolean selectChosen) {
    super(showArrow, showText, flat, selectChosen);
    this.selectChosen = selectChosen;
  }

  /**
   * Replaces the menu items with the actions given.
   *
   * @param actions The actions, null for a separator.
   */
  @Override
  public void setActions(List<? extends Action> actions) {
    setActions(actions, true, false);
  }

  /**
   * Sets the menu items.
   *
   * @param actions     The actions, null for a separator.
   * @param clear       <code>true</code> to remove the items there first.
   * @param selectFirst <code>true</code> to make the first action the button's action when the
   *                    button has none of the list.
   */
  public void setActions(List<? extends Action> actions, boolean clear, boolean selectFirst) {
    super.setActions(actions);
    JPopupMenu menu = getPopupMenu();
    if (clear) {
      menu.removeAll();
    }
    Action first = null;
    if (actions != null) {
      for (Action a : actions) {
        insert(a, menu.getComponentCount(), false);
        if (first == null) {
          first = a;
        }
      }
    }
    if (selectFirst && first != null && (actions.indexOf(getAction()) < 0)) {
      setAction(first);
    }
  }

  /**
   * Inserts a menu item for an action; a disabled action inserted alone titles a section.
   *
   * @param action The action, null for a separator.
   * @param index  The index in the menu.
   * @return The item, null for a separator.
   */
  public JMenuItem insert(Action action, int index) {
    return insert(action, index, true);
  }

  /**
   * Inserts a menu item for an action.
   *
   * @param action The action, null for a separator.
   * @param index  The index in the menu.
   * @param title  <code>true</code> when a disabled action titles a section.
   * @return The item, null for a separator.
   */
  private JMenuItem insert(final Action action, int index, boolean title) {
    JPopupMenu menu = getPopupMenu();
    index = Math.max(0, Math.min(index, menu.getComponentCount()));
    if (action == null) {
      menu.insert(new JPopupMenu.Separator(), index);
      return null;
    }
    JMenuItem item;
    boolean toggle = action instanceof ToolbarAction
        && ((ToolbarAction) action).getMenuItemType() == MenuItemType.MENU_ITEM_TYPE_CHECK_BOX;
    if (toggle) {
      item = new EngineMenuItem(action);
    } else if (title && !action.isEnabled() && action instanceof ToolbarAction) {
      // A title of a section: a menu that shows only its name.
      item = new ScenarioMenu(((ToolbarAction) action).getName(), null);
      item.setEnabled(false);
    } else {
      item = new JMenuItem(action);
      item.addActionListener(e -> {
        if (selectChosen) {
          setAction(action);
        }
      });
    }
    menu.insert(item, index);
    return item;
  }

  /**
   * Inserts a separator in the menu.
   *
   * @param index The index in the menu.
   */
  @Override
  public void insertSeparator(int index) {
    insert(null, index);
  }

  /**
   * @return The items of the menu.
   */
  public Component[] getMenuComponents() {
    return getPopupMenu().getComponents();
  }

  /**
   * @return The number of items of the menu.
   */
  public int getMenuComponentCount() {
    return getPopupMenu().getComponentCount();
  }

  /**
   * Removes an item of the menu.
   *
   * @param index The index of the item.
   */
  @Override
  public void remove(int index) {
    getPopupMenu().remove(index);
  }

  /**
   * Removes an item of the menu.
   *
   * @param item The item.
   */
  @Override
  public void remove(Component item) {
    getPopupMenu().remove(item);
  }

  /**
   * Shows the menu as its items stand, or hides it.
   *
   * @param visible <code>true</code> to show it.
   */
  @Override
  public void setPopupMenuVisible(boolean visible) {
    JPopupMenu menu = getPopupMenu();
    if (!visible) {
      menu.setVisible(false);
    } else if (isShowing() && menu.getComponentCount() > 0) {
      menu.show(this, 0, getHeight());
    }
  }

  /**
   * @return The name of the bar, null when it has none.
   */
  public String getBarName() {
    return null;
  }
}
