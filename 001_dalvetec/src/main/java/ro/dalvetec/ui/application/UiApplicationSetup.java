package ro.dalvetec.ui.application;

import java.awt.GraphicsEnvironment;

/**
 * Sets up the user interface support of an application that may run without a display (as a
 * web application): without a display only the settings that need none are made.
 */
public class UiApplicationSetup {

  /**
   * Private constructor, static access only.
   */
  private UiApplicationSetup() {
  }

  /**
   * Sets up the user interface support.
   */
  public static void initialize() {
    if (!GraphicsEnvironment.isHeadless()) {
      StartupInitializer.run();
    }
  }
}
