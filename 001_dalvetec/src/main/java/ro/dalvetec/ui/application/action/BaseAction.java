package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A named action; subclasses do the work in <code>actionPerformed</code> or in
 * {@link #performAction(ActionEvent)}.
 */
public abstract class BaseAction extends AbstractAction implements ActionConstants {

  /**
   * The translator of the actions' messages.
   */
  protected static final Translator actionTranslator = I18nSupport.getTranslator();

  /**
   * The kind of menu item the action shows as.
   */
  private MenuItemType menuItemType = MenuItemType.MENU_ITEM_TYPE_NORMAL;

  /**
   * An action without name.
   */
  public BaseAction() {
    super();
  }

  /**
   * Constructor.
   *
   * @param name The name shown.
   */
  public BaseAction(String name) {
    super(name);
  }

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param icon The icon, or <code>null</code>.
   */
  public BaseAction(String name, Icon icon) {
    super(name, icon);
  }

  /**
   * @return The name shown.
   */
  public String getName() {
    return (String) getValue(NAME);
  }

  /**
   * @param tooltip The tool tip text.
   */
  public void setTooltipText(String tooltip) {
    putValue(SHORT_DESCRIPTION, tooltip);
  }

  /**
   * @return <code>true</code> if the action is selected (for check box and radio items).
   */
  public boolean isSelected() {
    return Boolean.TRUE.equals(getValue(SELECTED_KEY));
  }

  /**
   * @param selected <code>true</code> to select the action.
   */
  public void setSelected(boolean selected) {
    putValue(SELECTED_KEY, selected);
  }

  /**
   * @return The kind of menu item the action shows as.
   */
  public MenuItemType getMenuItemType() {
    return menuItemType;
  }

  /**
   * @param menuItemType The kind of menu item the action shows as.
   */
  public void setMenuItemType(MenuItemType menuItemType) {
    this.menuItemType = menuItemType;
  }

  /**
   * @return The description of the action (its long text, as shown in menus), may be null.
   */
  public String getDescription() {
    return (String) getValue(LONG_DESCRIPTION);
  }

  /**
   * @param description The description of the action (its long text), may be null.
   */
  public void setDescription(String description) {
    putValue(LONG_DESCRIPTION, description);
  }

  /**
   * @param shortcut The keyboard shortcut, <code>null</code> for none.
   */
  public void setShortcut(KeyStroke shortcut) {
    putValue(ACCELERATOR_KEY, shortcut);
  }

  /**
   * @param icon The menu icon, <code>null</code> for none.
   */
  public void setIcon(Icon icon) {
    putValue(SMALL_ICON, icon);
  }

  /**
   * @param icon The toolbar icon, <code>null</code> for none.
   */
  public void setLargeIcon(Icon icon) {
    putValue(LARGE_ICON_KEY, icon);
  }

  /**
   * Runs the action through {@link #performAction(ActionEvent)}.
   *
   * @param e The event.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    performAction(e);
  }

  /**
   * Does the work of the action, for the subclasses that do not write <code>actionPerformed</code>.
   * Does nothing by default.
   *
   * @param e The event.
   */
  protected void performAction(ActionEvent e) {
    // Written by subclasses.
  }
}
