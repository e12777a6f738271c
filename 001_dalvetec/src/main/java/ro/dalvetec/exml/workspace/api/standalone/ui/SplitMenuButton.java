package ro.dalvetec.exml.workspace.api.standalone.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button showing a menu of actions below itself when pressed.
 */
public class SplitMenuButton extends JButton {

  /**
   * The menu of the button.
   */
  private final JPopupMenu menu = new JPopupMenu();

  /**
   * Constructor.
   *
   * @param text The text of the button.
   * @param icon The icon of the button, may be <code>null</code>.
   * @param rollover <code>true</code> to highlight the button under the mouse.
   * @param focusPainted <code>true</code> to paint the focus.
   * @param borderPainted <code>true</code> to paint the border.
   * @param contentAreaFilled <code>true</code> to fill the background.
   */
  public SplitMenuButton(String text, Icon icon, boolean rollover, boolean focusPainted,
      boolean borderPainted, boolean contentAreaFilled) {
    super(text, icon);
    setRolloverEnabled(rollover);
    setFocusPainted(focusPainted);
    setBorderPainted(borderPainted);
    setContentAreaFilled(contentAreaFilled);
    addActionListener(e -> {
      if (menu.getComponentCount() > 0) {
        menu.show(this, 0, getHeight());
      }
    });
  }

  /**
   * Adds an action to the menu.
   *
   * @param action The action.
   */
  public void add(Action action) {
    menu.add(action);
  }

  /**
   * Removes all the actions of the menu.
   */
  @Override
  public void removeAll() {
    menu.removeAll();
  }

}
