package ro.dalvetec.exml.workspace.impl2;

/**
 * The menus and toolbars registry.
 */
public class MenusAndToolbarsRegistry {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
