package ro.dalvetec.ui.chooser.platform;

import java.awt.GraphicsEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.ui.NativeFileChooser;

/**
 * The file dialog of the platform, used when the user prefers native dialogs and the platform has
 * one that takes file filters (Windows and Mac).
 */
public class PlatformFileChooser extends NativeFileChooser {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(PlatformFileChooser.class.getName());

  /**
   * @return <code>true</code> if the platform has a file dialog that can be used.
   */
  public static boolean isAvailable() {
    return !GraphicsEnvironment.isHeadless() && (PlatformDetector.isWin() || PlatformDetector.isMacOS());
  }

  /**
   * @return <code>true</code> if the preference for native dialogs must be turned off, as the
   * platform has none that can be used.
   */
  public static boolean shouldDisableNativePreference() {
    return !isAvailable();
  }

  /**
   * Tells that the native dialog cannot be used (the Swing chooser is used instead).
   */
  public static void notifyUnavailable() {
    logger.warn("The file dialog of the platform is not available; the Swing file chooser is used.");
  }
}
