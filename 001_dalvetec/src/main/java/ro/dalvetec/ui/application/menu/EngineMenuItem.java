package ro.dalvetec.ui.application.menu;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * The menu item of a validation engine of a tool bar.
 */
public class EngineMenuItem extends JMenuItem {

  /**
   * Constructor.
   *
   * @param action The action of the engine.
   */
  public EngineMenuItem(Action action) {
    super(action);
  }
}
