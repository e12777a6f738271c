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
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   */
  public AppAction(String category, String key, Icon largeIcon, boolean opensDialog) {
    super(category, key, largeIcon, opensDialog);
  }

  /**
   * Constructor of an action that does its own work in {@link #performAction(java.awt.event.ActionEvent)}.
   *
   * @param translator The translator of the name, <code>null</code> to use the key as name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   */
  public AppAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean opensDialog) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog);
  }
}
