package ro.dalvetec.ui.application.action;

import javax.swing.KeyStroke;

/**
 * An action that has a keyboard shortcut, known by its category and tag.
 */
public interface ShortcutBinding {

  /**
   * @return The keyboard shortcut, <code>null</code> when none.
   */
  KeyStroke getAccelerator();

  /**
   * @return The tag (key) of the action.
   */
  String getTag();

  /**
   * @return The category of the action.
   */
  String getCategory();
}
