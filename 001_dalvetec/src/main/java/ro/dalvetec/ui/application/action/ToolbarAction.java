package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * An application action, known by a key (its tag, translated for its name) and a category. Its
 * large icon shows on toolbars and its small icon in menus. Subclasses do their work in
 * {@link #performAction(ActionEvent)}.
 */
public abstract class ToolbarAction extends BaseAction implements ContextAction, ActionConstants,
    MenuAction {

  /**
   * The translator of the application.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * The translator of the messages (the same as {@link #translator}).
   */
  protected static final Translator messages = translator;

  /**
   * The translator of the messages (the same as {@link #translator}).
   */
  protected static final Translator MESSAGES = translator;

  /**
   * The translator of the action messages (the same as {@link #translator}).
   */
  protected static final Translator actionMessages = translator;

  /**
   * The translator of the application, for the toolbar actions.
   */
  protected static final Translator toolbarInfo = translator;

  /**
   * The translator of the application, for the context actions.
   */
  protected static final Translator ACTION_CONTEXT = translator;

  /**
   * The key of the action.
   */
  protected final String actionId;

  /**
   * The category of the action.
   */
  private final String category;

  /**
   * <code>true</code> if this is the default action of its group.
   */
  private boolean defaultAction;

  /**
   * The kind of menu item the action shows as.
   */
  private MenuItemType menuItemType = MenuItemType.MENU_ITEM_TYPE_NORMAL;

  /**
   * Constructor.
   *
   * @param translator The translator of the name, <code>null</code> to use the key as name.
   * @param actionId The key of the action.
   * @param category The category of the action.
   */
  protected ToolbarAction(Translator translator, String actionId, String category) {
    this(translator, actionId, null, null, category, false);
  }

  /**
   * Constructor.
   *
   * @param translator The translator of the name, <code>null</code> to use the key as name.
   * @param actionId The key of the action.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog, where the user goes on:
   *     its name ends with "...".
   */
  protected ToolbarAction(Translator translator, String actionId, String category, boolean opensDialog) {
    this(translator, actionId, null, null, category, opensDialog);
  }

  /**
   * Constructor.
   *
   * @param translator The translator of the name, <code>null</code> to use the key as name.
   * @param actionId The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   */
  protected ToolbarAction(Translator translator, String actionId, Icon largeIcon, Icon smallIcon,
      String category) {
    this(translator, actionId, largeIcon, smallIcon, category, false);
  }

  /**
   * Constructor of an action that starts enabled. The actions that open a dialog, where the user
   * goes on, say so (those that open a window of their own, or act at once, do not): their name
   * ends with "..." in the menus.
   *
   * @param translator The translator of the name, <code>null</code> to use the key as name.
   * @param actionId The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog.
   */
  protected ToolbarAction(Translator translator, String actionId, Icon largeIcon, Icon smallIcon,
      String category, boolean opensDialog) {
    this(actionId, dialogName(translate(translator, actionId), opensDialog), largeIcon, smallIcon,
        category, true);
  }

  /**
   * @param name The name of an action.
   * @param opensDialog <code>true</code> when the action opens a dialog.
   * @return The name shown: with "..." after it for an action that opens a dialog.
   */
  protected static String dialogName(String name, boolean opensDialog) {
    return opensDialog && name != null && !name.endsWith("...") ? name + "..." : name;
  }

  /**
   * Constructor.
   *
   * @param actionId The key of the action.
   * @param name The name shown.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  protected ToolbarAction(String actionId, String name, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled) {
    super(name, smallIcon);
    this.actionId = actionId;
    this.category = category;
    if (largeIcon != null) {
      putValue(LARGE_ICON_KEY, largeIcon);
    }
    setEnabled(enabled);
  }

  /**
   * Constructor of an action that can be selected (a toggle).
   *
   * @param actionId The key of the action.
   * @param name The name shown.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   * @param selected The selected state the action starts with.
   */
  protected ToolbarAction(String actionId, String name, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled, boolean selected) {
    this(actionId, name, largeIcon, smallIcon, category, enabled);
    putValue(SELECTED_KEY, selected);
  }

  /**
   * Translates a key.
   *
   * @param translator The translator, or <code>null</code>.
   * @param key The key.
   * @return The translation, the key itself when there is no translator.
   */
  protected static String translate(Translator translator, String key) {
    return translator == null || key == null ? key : translator.getString(key);
  }

  /**
   * Runs the action.
   *
   * @param e The event.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    performAction(e);
  }

  /**
   * Does the work of the action: {@link #execute(ActionEvent)} by default.
   *
   * @param e The event.
   */
  protected void performAction(ActionEvent e) {
    execute(e);
  }

  /**
   * Does the work of the action: {@link #handleAction(ActionEvent)} by default.
   *
   * @param e The event.
   */
  protected void execute(ActionEvent e) {
    handleAction(e);
  }

  /**
   * Does the work of the action. Does nothing by default.
   *
   * @param e The event.
   */
  protected void handleAction(ActionEvent e) {
    // Written by subclasses (or they write execute or performAction).
  }

  /**
   * @return The key of the action.
   */
  public String getActionId() {
    return actionId;
  }

  /**
   * @return The key of the action, its tag.
   */
  @Override
  public String getTag() {
    return actionId;
  }

  /**
   * @return The category of the action.
   */
  public String getCategory() {
    return category;
  }

  /**
   * @return The name shown.
   */
  public String getName() {
    return (String) getValue(NAME);
  }

  /**
   * @param name The new name of the action.
   */
  public void setName(String name) {
    putValue(NAME, name);
  }

  /**
   * @return The name shown.
   */
  public String getActionName() {
    return getName();
  }

  /**
   * @return The keyboard shortcut, <code>null</code> when none.
   */
  public KeyStroke getShortcut() {
    return (KeyStroke) getValue(ACCELERATOR_KEY);
  }

  /**
   * @return The keyboard shortcut, <code>null</code> when none.
   */
  public KeyStroke getAccelerator() {
    return getShortcut();
  }

  /**
   * @param shortcut The keyboard shortcut, <code>null</code> for none.
   */
  public void setShortcut(KeyStroke shortcut) {
    putValue(ACCELERATOR_KEY, shortcut);
  }

  /**
   * @param tooltip The tool tip text.
   */
  public void setTooltipText(String tooltip) {
    putValue(SHORT_DESCRIPTION, tooltip);
  }

  /**
   * @return The menu icon.
   */
  public Icon getIcon() {
    return (Icon) getValue(SMALL_ICON);
  }

  /**
   * @param icon The menu icon.
   */
  public void setIcon(Icon icon) {
    putValue(SMALL_ICON, icon);
  }

  /**
   * @return The toolbar icon.
   */
  public Icon getLargeIcon() {
    return (Icon) getValue(LARGE_ICON_KEY);
  }

  /**
   * @param icon The toolbar icon.
   */
  public void setLargeIcon(Icon icon) {
    putValue(LARGE_ICON_KEY, icon);
  }

  /**
   * @return <code>true</code> if the action is selected (for toggles).
   */
  public boolean isSelected() {
    return Boolean.TRUE.equals(getValue(SELECTED_KEY));
  }

  /**
   * @param selected <code>true</code> to select the action (for toggles).
   */
  public void setSelected(boolean selected) {
    putValue(SELECTED_KEY, selected);
  }

  /**
   * @param mnemonic The mnemonic of the action.
   */
  public void setMnemonic(char mnemonic) {
    putValue(MNEMONIC_KEY, (int) Character.toUpperCase(mnemonic));
  }

  /**
   * @return The kind of menu item the action shows as.
   */
  public MenuItemType getMenuItemType() {
    return menuItemType;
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
   * @param menuItemType The kind of menu item the action shows as.
   */
  public void setMenuItemType(MenuItemType menuItemType) {
    this.menuItemType = menuItemType;
  }

  /**
   * @return <code>true</code> if this is the default action of its group.
   */
  public boolean isDefault() {
    return defaultAction;
  }

  /**
   * @param defaultAction <code>true</code> if this is the default action of its group.
   */
  public void setDefault(boolean defaultAction) {
    this.defaultAction = defaultAction;
  }

  /**
   * Binds the shortcut of the action in a component.
   *
   * @param component The component.
   * @param condition The condition of the input map ({@link JComponent#WHEN_FOCUSED}...).
   */
  public void registerWith(JComponent component, int condition) {
    KeyStroke ks = getShortcut();
    if (ks != null) {
      component.getInputMap(condition).put(ks, actionId);
      component.getActionMap().put(actionId, this);
    }
  }

  /**
   * Removes the binding of the shortcut of the action from a component.
   *
   * @param component The component.
   * @param condition The condition of the input map.
   */
  public void unregisterFrom(JComponent component, int condition) {
    KeyStroke ks = getShortcut();
    if (ks != null) {
      component.getInputMap(condition).remove(ks);
    }
    if (component.getActionMap().get(actionId) == this) {
      component.getActionMap().remove(actionId);
    }
  }

  /**
   * Adds the action to a menu.
   *
   * @param menu The menu.
   * @return The menu item.
   */
  public JMenuItem addToMenu(JMenu menu) {
    return menu.add(this);
  }

  /**
   * Adds the action to a menu, with a mnemonic.
   *
   * @param menu The menu.
   * @param mnemonic The mnemonic key code.
   * @return The menu item.
   */
  public JMenuItem addToMenu(JMenu menu, int mnemonic) {
    JMenuItem item = menu.add(this);
    item.setMnemonic(mnemonic);
    return item;
  }

  /**
   * @return The name of the action.
   */
  @Override
  public String toString() {
    return getName();
  }
}
