package ro.dalvetec.ui.application.menu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * The check box menu item of a validation engine or scenario that a tool bar toggles; it is
 * checked when its action is selected.
 */
public class EngineMenuItem extends JCheckBoxMenuItem {

  /**
   * Constructor.
   *
   * @param action The action of the engine.
   */
  public EngineMenuItem(Action action) {
    super(action);
  }
}
