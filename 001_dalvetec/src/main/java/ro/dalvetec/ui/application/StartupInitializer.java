package ro.dalvetec.ui.application;

/**
 * The startup initializer.
 */
public class StartupInitializer {

  /**
   * Private constructor, static access only.
   */
  private StartupInitializer() {
  }
}
