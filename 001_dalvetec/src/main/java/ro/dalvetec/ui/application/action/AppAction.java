package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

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
}
