package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;

/**
 * An action of the user interface menus.
 */
public abstract class UIAction extends ToolbarAction {

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   */
  public UIAction(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category,
      boolean opensDialog) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog);
  }

  /**
   * Constructor, with the name already translated.
   *
   * @param actionId The key of the action.
   * @param name The name shown.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  protected UIAction(String actionId, String name, Icon largeIcon, Icon smallIcon, String category,
      boolean enabled) {
    super(actionId, name, largeIcon, smallIcon, category, enabled);
  }
}
