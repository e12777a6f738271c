package ro.dalvetec.exml.workspace.impl2;

import ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;

/**
 * The menus and toolbars registry.
 */
public class MenusAndToolbarsRegistry {
  /** The shared instance. */
  private static MenusAndToolbarsRegistry instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized MenusAndToolbarsRegistry getInstance() {
    if (instance == null) {
      instance = new MenusAndToolbarsRegistry();
    }
    return instance;
  }
  /**
   * Add customizer.
   * @param customizer The customizer.
   */
  public void addCustomizer(MenusAndToolbarsContributorCustomizer customizer) {
    // W6 TODO
  }

  /**
   * Remove customizer.
   * @param customizer The customizer.
   */
  public void removeCustomizer(MenusAndToolbarsContributorCustomizer customizer) {
    // W6 TODO
  }
}
