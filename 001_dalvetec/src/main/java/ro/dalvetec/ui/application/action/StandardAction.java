package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

/**
 * A standard action of the application menus (find, go to...), that stands for the action of the
 * same category and key of the current editor.
 */
public class StandardAction extends AppAction {

  /**
   * Constructor.
   *
   * @param category The category of the action.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   */
  public StandardAction(String category, String key, Icon largeIcon) {
    super(category, key, largeIcon, false);
  }

  /**
   * Constructor.
   *
   * @param category The category of the action.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   */
  public StandardAction(String category, String key, Icon largeIcon, boolean opensDialog) {
    super(category, key, largeIcon, opensDialog);
  }
}
