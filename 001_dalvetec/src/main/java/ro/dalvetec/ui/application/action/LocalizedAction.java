package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;

/**
 * An action whose name is the translation of its key; subclasses do the work in
 * {@link #performAction(java.awt.event.ActionEvent)} (or give the action they stand for as
 * their delegate).
 */
public abstract class LocalizedAction extends TaggedAction {

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   */
  public LocalizedAction(Translator translator, String key, Icon largeIcon, String category,
      boolean opensDialog) {
    super(translator, key, largeIcon, null, category, opensDialog);
  }

  /**
   * Constructor, with the name of the key in the application's translations.
   *
   * @param category The category of the action.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   */
  public LocalizedAction(String category, String key, Icon largeIcon, Icon smallIcon, boolean opensDialog) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog);
  }
}
