package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;

/**
 * An action of the Tools menu. A tool action starts enabled; the boolean its constructors take
 * tells whether it opens a dialog (its name then ends with "...") rather than a window of its own.
 */
public abstract class ToolAction extends ToolbarAction {

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog.
   */
  public ToolAction(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category,
      boolean opensDialog) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog);
  }

  /**
   * Constructor of an action without icons.
   *
   * @param translator The translator of the name, <code>null</code> to use the key as name.
   * @param key The key of the action.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog.
   */
  public ToolAction(Translator translator, String key, String category, boolean opensDialog) {
    super(translator, key, category, opensDialog);
  }

  /**
   * Constructor of an action that starts enabled.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   */
  public ToolAction(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category) {
    super(translator, key, largeIcon, smallIcon, category);
  }

  /**
   * Constructor of an action with a name of its own.
   *
   * @param key The key of the action.
   * @param name The name shown.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog.
   */
  public ToolAction(String key, String name, Icon largeIcon, Icon smallIcon, String category,
      boolean opensDialog) {
    super(key, dialogName(name, opensDialog), largeIcon, smallIcon, category, true);
  }

  /**
   * Constructor of an action with a name of its own that can be selected.
   *
   * @param key The key of the action.
   * @param name The name shown.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   * @param selected The selected state the action starts with.
   */
  public ToolAction(String key, String name, Icon largeIcon, Icon smallIcon, String category,
      boolean enabled, boolean selected) {
    super(key, name, largeIcon, smallIcon, category, enabled, selected);
  }
}
