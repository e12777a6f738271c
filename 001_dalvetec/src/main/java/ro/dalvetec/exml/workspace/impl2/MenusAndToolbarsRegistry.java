package ro.dalvetec.exml.workspace.impl2;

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
}
