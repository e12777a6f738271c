package ro.dalvetec.ui.application;

/**
 * The main frame registry.
 */
public class MainFrameRegistry {

  /**
   * Private constructor, static access only.
   */
  private MainFrameRegistry() {
  }
}
