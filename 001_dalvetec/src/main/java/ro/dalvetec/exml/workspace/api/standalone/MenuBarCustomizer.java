package ro.dalvetec.exml.workspace.api.standalone;

import javax.swing.JMenuBar;

/**
 * The menu bar customizer.
 */
public interface MenuBarCustomizer {
  /**
   * Customize main menu.
   * @param menu The menu.
   */
  void customizeMainMenu(JMenuBar menu);
}
