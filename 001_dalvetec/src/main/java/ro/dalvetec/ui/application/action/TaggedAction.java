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
   * @param enabled The enabled state the action starts with.
   */
  public TaggedAction(String category, String key, Icon largeIcon, boolean enabled) {
    super(category, key, largeIcon, enabled);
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
