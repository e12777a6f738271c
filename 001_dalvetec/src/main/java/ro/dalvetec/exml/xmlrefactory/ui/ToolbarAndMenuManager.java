package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The toolbar and menu manager.
 */
public class ToolbarAndMenuManager {
  /** The shared instance. */
  private static ToolbarAndMenuManager instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ToolbarAndMenuManager getInstance() {
    if (instance == null) {
      instance = new ToolbarAndMenuManager();
    }
    return instance;
  }
}
