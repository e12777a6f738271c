package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * An action made of a shown name and an icon; subclasses do the work in
 * {@link #performAction(ActionEvent)} or in <code>actionPerformed</code>.
 */
public abstract class SimpleAction extends ToolbarAction {

  /**
   * Constructor.
   *
   * @param name The name shown, also the key.
   */
  public SimpleAction(String name) {
    this(name, null);
  }

  /**
   * Constructor.
   *
   * @param name The name shown, also the key.
   * @param icon The icon, or <code>null</code>.
   */
  public SimpleAction(String name, Icon icon) {
    super(name, name, null, icon, null, true);
  }

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param icon The icon, or <code>null</code>.
   * @param actionId The key of the action.
   */
  public SimpleAction(String name, Icon icon, String actionId) {
    super(actionId, name, null, icon, null, true);
  }

  /**
   * The work of the action, for the subclasses that write it here. Does nothing by default.
   *
   * @param e The event.
   */
  /**
   * The key of the action's visibility: the menu items made from the action
   * ({@link ro.dalvetec.ui.application.menu.MenuItemFactory}) are shown or hidden with it.
   */
  public static final String VISIBLE = "visible";

  /**
   * Shows or hides the menu items made from the action.
   *
   * @param visible <code>false</code> to hide them.
   */
  public void setVisible(boolean visible) {
    putValue(VISIBLE, visible);
  }

  @Override
  protected void performAction(ActionEvent e) {
    // Written by subclasses, here or in actionPerformed.
  }
}
