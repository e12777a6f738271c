package ro.dalvetec.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

import ro.dalvetec.exml.options.Options;

/**
 * A button that shows a menu of settings: check box items bound to boolean options.
 */
public class ActionMenu extends MenuButton {

  /**
   * Constructor.
   *
   * @param icon The icon of the button.
   * @param tooltip The tool tip of the button.
   * @param menuIds The path of tags of the menu, or <code>null</code>.
   */
  public ActionMenu(Icon icon, String tooltip, String[] menuIds) {
    super(icon, tooltip, menuIds);
  }

  /**
   * Adds a check box item of an action, bound to a boolean option: checking it sets the option
   * and runs the action.
   *
   * @param action The action.
   * @param selected <code>true</code> to check the item at first.
   * @param optionKey The key of the option.
   */
  public void addActionWithOptions(Action action, boolean selected, String optionKey) {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    item.setSelected(selected);
    item.addActionListener(e -> Options.getInstance().setBooleanProperty(optionKey, item.isSelected()));
    addItem(item);
  }
}
