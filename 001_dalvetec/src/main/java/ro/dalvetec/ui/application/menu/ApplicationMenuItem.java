package ro.dalvetec.ui.application.menu;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * A menu item of the application.
 */
public class ApplicationMenuItem extends JMenuItem {

  /**
   * Constructor.
   *
   * @param action The action of the item.
   */
  public ApplicationMenuItem(Action action) {
    super(action);
  }
}
