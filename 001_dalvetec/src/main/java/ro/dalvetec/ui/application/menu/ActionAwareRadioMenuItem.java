package ro.dalvetec.ui.application.menu;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolTip;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.ui.DisabledIconFactory;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * A JRadioButtonMenuItem extension that adds some extension related to
 * the icon and the default font.
 */
public class ActionAwareRadioMenuItem extends JRadioButtonMenuItem implements IconAwareMenuItem {

  /**
   * The original icon set on the menu item.
   */
  private Icon icon;
  /**
   * Internal state - refresh the icon and default font.
   */
  private byte flags = 0;

  /**
   * Creates the radio button menu item with no icon.
   */
  public ActionAwareRadioMenuItem() {
    super();
  }

  /**
   * Creates the radio button menu item with the required text.
   * @param text The text.
   */
  public ActionAwareRadioMenuItem(String text) {
    super(text);
  }

  /**
   * Creates the radio button menu item with the required icon.
   * @param icon The icon.
   */
  public ActionAwareRadioMenuItem(Icon icon) {
    super(icon);
  }

  /**
   * {@inheritDoc} Creates the radio button menu item with the required text.
   */
  public ActionAwareRadioMenuItem(String text, boolean selected) {
    super(text, selected);
  }

  /**
   * {@inheritDoc} Creates the radio button menu item with the required icon.
   */
  public ActionAwareRadioMenuItem(Icon icon, boolean selected) {
    super(icon, selected);
  }

  /**
   * {@inheritDoc} Creates the radio button menu item with the required icon.
   */
  public ActionAwareRadioMenuItem(String text, Icon icon) {
    super(text, icon);
  }

  /**
   * {@inheritDoc} Creates the radio button menu item with the required icon.
   */
  public ActionAwareRadioMenuItem(String text, Icon icon, boolean selected) {
    super(text, icon, selected);
  }

  /**
   * {@inheritDoc} Creates the radio button menu item from the given action.
   */
  public ActionAwareRadioMenuItem(Action action) {
    super(action);
  }

  /**
   * Adds support for simple tooltips
   * @see javax.swing.JComponent#createToolTip()
   */
  @Override
  public JToolTip createToolTip() {
    return ToolTipFactory.createToolTip(this);
  }

  /**
   * Lazily initializes the icon. On the Mac look and feel an empty icon is
   * returned when there is no icon.
   *
   * {@inheritDoc}
   */
  @Override
  public final Icon getIcon() {
    // The icon is built on the first call only. Later calls reuse it until setIcon clears the
    // flag.
    if (!MenuItemFlags.isIconInitialized(this.flags)) {
      super.setIcon(MenuItemIconFactory.createIcon(this));
      this.flags = MenuItemFlags.setIconInitialized(this.flags, true);
    }
    // On the Mac look and feel a missing icon is reported as the shared empty icon, but nothing is
    // stored, so the button's own icon stays null.
    Icon icon = super.getIcon();
    if (icon == null && LFDetector.isMacLF()) {
        icon = MENU_ITEM_EMPTY_ICON;
    }
    return icon;
  }

  @Override
  public final void setIcon(Icon icon) {
    // This keeps the exact value passed in, so getOriginalIcon still returns it after the lazy
    // step replaces the button's icon.
    this.icon = icon;
    super.setIcon(icon);
    // Clearing the disabled icon and both flags makes the next getters rebuild both icons from the
    // new one.
    super.setDisabledIcon(null);
    this.flags = MenuItemFlags.setIconInitialized(this.flags, false);
    this.flags = MenuItemFlags.setDisabledIconInitialized(this.flags, false);
  }

  /**
   * Creates the disabled icon lazily from the current icon.
   *
   * @see javax.swing.AbstractButton#getDisabledIcon()
   */
  @Override
  public final Icon getDisabledIcon() {
    if (!MenuItemFlags.isDisabledIconInitialized(this.flags)) {
      // The disabled icon comes from getIcon(), not the field, so it also triggers the lazy icon
      // creation first.
      super.setDisabledIcon(DisabledIconFactory.createDisabledIcon(getIcon()));
      this.flags = MenuItemFlags.setDisabledIconInitialized(this.flags, true);
    }
    return super.getDisabledIcon();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Icon getOriginalIcon() {
    return this.icon;
  }

  /**
   * Refreshes the cached state and returns whether the item is installed on
   * the application menu bar.
   * @return true if the menu is installed on the menu bar and false otherwise
   */
  @Override
  public final boolean isApplicationMenuBarItem() {
    // The flags are refreshed on every call because the answer depends on where the item is
    // installed at that moment.
    this.flags = MenuItemFlags.refreshApplicationMenuBarItem(this, flags);
    return MenuItemFlags.isApplicationMenuBarItem(this.flags);
  }

  /**
   * @see javax.swing.AbstractButton#configurePropertiesFromAction(javax.swing.Action)
   */
  @Override
  protected void configurePropertiesFromAction(Action action) {
    super.configurePropertiesFromAction(action);
    // This runs after the superclass so the action's default flag decides the font over whatever
    // the action configured.
    this.applyDefaultActionFont(action);
  }

  /**
   * @see javax.swing.AbstractButton#actionPropertyChanged(javax.swing.Action, java.lang.String)
   */
  @Override
  protected void actionPropertyChanged(Action action, String propertyName) {
    // Changes to this key only re-apply the font. All other properties go to the superclass.
    if ("oxygenDefaultActionKey".equals(propertyName)) {
      this.applyDefaultActionFont(action);
    } else {
      super.actionPropertyChanged(action, propertyName);
    }
  }

  /**
   * Apply the default action font.
   * @param action The action.
   */
  private void applyDefaultActionFont(Action action) {
    this.flags = MenuItemFlags.refreshDefaultActionFont(this, flags);
    // Boolean.TRUE forces bold and Boolean.FALSE forces plain. A missing action, missing key or
    // any other value keeps the style from the flags.
    byte fontStyle = MenuItemFlags.defaultFontStyle(this.flags);
    Object value = 
        action == null ? null : action.getValue("oxygenDefaultActionKey");
    if (Boolean.TRUE.equals(value)) {
      fontStyle = Font.BOLD;
    } else if (Boolean.FALSE.equals(value)) {
      fontStyle = Font.PLAIN;
    }
    // The byte widens to int, so this calls deriveFont(int style) and changes the style, not the
    // size.
    this.setFont(this.getFont().deriveFont(fontStyle));
  }
}
