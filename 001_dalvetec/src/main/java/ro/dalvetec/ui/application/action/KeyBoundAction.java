package ro.dalvetec.ui.application.action;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An action bound to the shortcut of its key in a component: the shortcut of the same key of the
 * application's shortcuts (the "Edit_Undo" key takes the undo shortcut of the platform).
 */
public abstract class KeyBoundAction extends ToolbarAction {

  /**
   * The model the action works on.
   */
  private final Object model;

  /**
   * Constructor: binds the action in the component.
   *
   * @param component The component the shortcut is bound in.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   * @param model The model the action works on.
   */
  protected KeyBoundAction(JComponent component, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled, Object model) {
    super(translator, key, largeIcon, smallIcon, category, enabled);
    this.model = model;
    KeyStroke ks = defaultShortcut(key);
    if (ks != null) {
      setShortcut(ks);
      registerWith(component, JComponent.WHEN_FOCUSED);
    }
  }

  /**
   * @return The model the action works on.
   */
  public Object getModel() {
    return model;
  }

  /**
   * The platform shortcut of the edit keys.
   */
  private static KeyStroke defaultShortcut(String key) {
    int menu = java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    if ("Edit_Undo".equals(key)) {
      return KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z, menu);
    } else if ("Edit_Redo".equals(key)) {
      return KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Y, menu);
    }
    return null;
  }
}
