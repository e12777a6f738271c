package ro.dalvetec.ui.application.action;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Installs the shortcuts of actions on components.
 */
public class ActionInstaller {

  /**
   * Private constructor, static access only.
   */
  private ActionInstaller() {
  }

  /**
   * Binds the accelerator of the action (if it has one) to the action, when the focus is in the
   * component or in one of its children.
   *
   * @param component The component.
   * @param action    The action.
   */
  public static void install(JComponent component, Action action) {
    Object ks = action.getValue(Action.ACCELERATOR_KEY);
    if (!(ks instanceof KeyStroke)) {
      return;
    }
    Object key = action.getValue(Action.ACTION_COMMAND_KEY);
    if (key == null) {
      key = action.getValue(Action.NAME);
    }
    if (key == null) {
      key = action;
    }
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put((KeyStroke) ks, key);
    component.getActionMap().put(key, action);
  }
}
