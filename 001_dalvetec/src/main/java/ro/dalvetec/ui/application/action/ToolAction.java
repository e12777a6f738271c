package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;

/**
 * An action of the Tools menu.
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
   * @param enabled The enabled state the action starts with.
   */
  public ToolAction(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category,
      boolean enabled) {
    super(translator, key, largeIcon, smallIcon, category, enabled);
  }

  /**
   * Constructor of an action without icons.
   *
   * @param translator The translator of the name, <code>null</code> to use the key as name.
   * @param key The key of the action.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public ToolAction(Translator translator, String key, String category, boolean enabled) {
    super(translator, key, category, enabled);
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
   * @param enabled The enabled state the action starts with.
   */
  public ToolAction(String key, String name, Icon largeIcon, Icon smallIcon, String category,
      boolean enabled) {
    super(key, name, largeIcon, smallIcon, category, enabled);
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
