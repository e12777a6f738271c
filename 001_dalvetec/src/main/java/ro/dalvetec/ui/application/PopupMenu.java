package ro.dalvetec.ui.application;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.dalvetec.ui.application.menu.MenuItemFactory;
import ro.dalvetec.ui.application.menu.TaggedMenu;

/**
 * A contextual menu known by its path of tags; the actions added to it get the menu item of
 * their kind and are left out when menu customization hides them.
 */
public class PopupMenu extends JPopupMenu implements TaggedMenu {

  /**
   * The path of tags, or <code>null</code>.
   */
  private final String[] menuTagPath;

  /**
   * Constructor.
   *
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public PopupMenu(String[] menuTagPath) {
    this.menuTagPath = menuTagPath;
  }

  @Override
  public String[] getMenuTagPath() {
    return menuTagPath;
  }

  /**
   * Adds the menu item of an action, unless menu customization hides it.
   *
   * @param action The action.
   * @return The item added, <code>null</code> when the action is hidden.
   */
  @Override
  public JMenuItem add(Action action) {
    if (!ActionValidator.validateAction(this, action)) {
      return null;
    }
    JMenuItem item = MenuItemFactory.createMenuItem(action);
    super.add(item);
    return item;
  }

  /**
   * Adds a menu item, unless menu customization hides it.
   *
   * @param item The item.
   * @return The item.
   */
  public JMenuItem addItem(JMenuItem item) {
    if (ActionValidator.validateMenuItem(this, item)) {
      super.add(item);
    }
    return item;
  }

  /**
   * Adds a menu item, unless menu customization hides it.
   *
   * @param item The item.
   * @return The item.
   */
  public JMenuItem addMenuItem(JMenuItem item) {
    return addItem(item);
  }

  /**
   * @return The components of the menu.
   */
  public Component[] getMenuComponents() {
    return getComponents();
  }
}
