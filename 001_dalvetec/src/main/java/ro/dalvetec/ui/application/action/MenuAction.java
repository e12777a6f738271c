package ro.dalvetec.ui.application.action;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * An action that adds itself to menus.
 */
public interface MenuAction {

  /**
   * Adds the action to a menu, with a mnemonic.
   *
   * @param menu The menu.
   * @param mnemonic The mnemonic key code.
   * @return The menu item.
   */
  JMenuItem addToMenu(JMenu menu, int mnemonic);
}
