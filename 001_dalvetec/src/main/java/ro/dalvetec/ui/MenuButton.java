package ro.dalvetec.ui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import ro.dalvetec.exml.options.Options;

import ro.dalvetec.ui.application.PopupMenu;

/**
 * A button that shows a menu when pressed (the settings of a view, for example).
 */
public class MenuButton {

  /**
   * The button.
   */
  private final JButton button;

  /**
   * The menu shown.
   */
  private PopupMenu menu;

  /**
   * Constructor.
   *
   * @param icon The icon of the button.
   * @param tooltip The tool tip of the button.
   * @param menuIds The path of tags of the menu, or <code>null</code>.
   */
  public MenuButton(Icon icon, String tooltip, String[] menuIds) {
    button = new JButton(icon);
    button.setToolTipText(tooltip);
    ClipboardUtil.setAccessibleInfo(button, tooltip, null);
    menu = new PopupMenu(menuIds);
    button.addActionListener(e -> {
      if (menu.getComponentCount() > 0) {
        menu.show(button, 0, button.getHeight());
      }
    });
  }

  /**
   * @return The button, to add to a panel or a tool bar.
   */
  public Component getComponent() {
    return button;
  }

  /**
   * @return The menu.
   */
  protected PopupMenu getMenu() {
    return menu;
  }

  /**
   * Sets the path of tags of the menu; the items added stay.
   *
   * @param menuIds The path of tags.
   */
  public void setMenuIds(String[] menuIds) {
    PopupMenu newMenu = new PopupMenu(menuIds);
    for (Component c : menu.getComponents()) {
      newMenu.add(c);
    }
    menu = newMenu;
  }

  /**
   * Adds an item to the menu.
   *
   * @param item The item.
   */
  public void addItem(JMenuItem item) {
    menu.addItem(item);
  }

  /**
   * Adds a check box item of an action that turns an option on or off: it shows the value given
   * and writes the option each time it is chosen.
   *
   * @param action The action of the item.
   * @param selected <code>true</code> to show the item checked.
   * @param optionKey The key of the boolean option.
   */
  public void addActionWithOptions(Action action, boolean selected, String optionKey) {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    item.setSelected(selected);
    item.addActionListener(e -> Options.getInstance().setBooleanProperty(optionKey, item.isSelected()));
    addItem(item);
  }

  /**
   * Adds a separator to the menu.
   */
  public void addSeparator() {
    menu.addSeparator();
  }
}
