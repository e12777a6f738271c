package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;

/**
 * An action of the application menus that stands for the action of the same category and key of
 * the current editor.
 */
public class AppAction extends DelegatingAction {

  /**
   * An action without name nor category, enabled (its subclasses name it).
   */
  protected AppAction() {
    this(null, null, null, true);
  }

  /**
   * Constructor.
   *
   * @param category The category of the action.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param enabled The enabled state the action starts with.
   */
  public AppAction(String category, String key, Icon largeIcon, boolean enabled) {
    super(category, key, largeIcon, enabled);
  }

  /**
   * Constructor of an action that does its own work in {@link #performAction(java.awt.event.ActionEvent)}.
   *
   * @param translator The translator of the name, <code>null</code> to use the key as name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public AppAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled) {
    super(translator, key, largeIcon, smallIcon, category, enabled);
  }
}
