/*
 * Prepares the process to run without a display. It switches AWT to headless mode and installs
 * headless implementations of the retina detector and theme manager singletons.
 */
package ro.dalvetec.ecss.webapp.headless;

import ro.dalvetec.ecss.webapp.access.WebappAccessSupport;
import ro.dalvetec.ui.hidpi.HeadlessRetinaDetector;
import ro.dalvetec.ui.hidpi.RetinaDetector;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Preparation of the headless environment.
 */
public final class HeadlessEnvironment {

  /**
   * Private constructor.
   */
  private HeadlessEnvironment() {
    throw new UnsupportedOperationException(
        "Instantiation of this utility class is not allowed!");
  }

  /**
   * Configures the headless environment.
   */
  public static void configureHeadless() {
    // This only has an effect if set before AWT first checks headless mode, so it must run early.
    System.setProperty("java.awt.headless", "true");
    RetinaDetector.setInstance(new HeadlessRetinaDetector());
    ThemeManager.setInstance(new WebappAccessSupport());
  }
}
