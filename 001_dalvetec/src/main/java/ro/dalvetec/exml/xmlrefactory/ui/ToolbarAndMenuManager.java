package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The toolbar and menu manager.
 */
public class ToolbarAndMenuManager {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
