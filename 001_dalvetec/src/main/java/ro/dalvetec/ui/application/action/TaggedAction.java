package ro.dalvetec.ui.application.action;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * A toolbar action that stands for the action of a category and key, and shows its shortcut.
 */
public class TaggedAction extends DelegatingAction implements ShortcutBinding {

  /**
   * Constructor.
   *
   * @param category The category of the action.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   */
  public TaggedAction(String category, String key, Icon largeIcon) {
    super(category, key, largeIcon);
  }

  /**
   * Constructor.
   *
   * @param category The category of the action.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   */
  public TaggedAction(String category, String key, Icon largeIcon, boolean opensDialog) {
    super(category, key, largeIcon, opensDialog);
  }

  /**
   * Constructor, with the name already translated.
   *
   * @param category The category of the action.
   * @param actionId The key of the action.
   * @param name The name shown.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param enabled The enabled state the action starts with.
   * @param selected The selected state the action starts with (for toggles).
   */
  public TaggedAction(String category, String actionId, String name, Icon largeIcon,
      Icon smallIcon, boolean enabled, boolean selected) {
    super(actionId, name, largeIcon, smallIcon, category, enabled);
    setSelected(selected);
  }

  /**
   * Constructor, with the name translated by the translator given.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   */
  protected TaggedAction(ro.dalvetec.i18n.Translator translator, String key, Icon largeIcon,
      Icon smallIcon, String category, boolean opensDialog) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog);
  }

  /**
   * @return The shortcut of the delegate, else the action's own.
   */
  @Override
  public KeyStroke getAccelerator() {
    Action d = getDelegate();
    Object ks = d == null ? null : d.getValue(ACCELERATOR_KEY);
    return ks instanceof KeyStroke ? (KeyStroke) ks : getShortcut();
  }
}
