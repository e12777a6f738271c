package ro.dalvetec.ui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * The settings button of a view: a menu of actions and option toggles.
 */
public class SettingsButton extends MenuButton {

  /**
   * Constructor.
   *
   * @param icon The icon of the button.
   * @param tooltip The tool tip of the button.
   * @param menuIds The path of tags of the menu, or <code>null</code>.
   */
  public SettingsButton(Icon icon, String tooltip, String[] menuIds) {
    super(icon, tooltip, menuIds);
  }

  /**
   * @param action An action of the menu.
   */
  public void addAction(Action action) {
    getMenu().add(action);
  }

  /**
   * Adds a check box item bound to a boolean option.
   *
   * @param action The action.
   * @param selected <code>true</code> to check the item at first.
   * @param optionKey The key of the option.
   */
  public void addOptionToggle(Action action, boolean selected, String optionKey) {
    addActionWithOptions(action, selected, optionKey);
  }

  /**
   * @return The button, to add to a panel.
   */
  public Component getButton() {
    return getComponent();
  }
}
