package ro.dalvetec.ui;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Tells the platform.
 */
public class PlatformUtil {

  /**
   * Private constructor, static access only.
   */
  private PlatformUtil() {
  }

  /**
   * @return <code>true</code> on a Unix platform (Linux or Mac).
   */
  public static boolean isUnix() {
    return !PlatformDetector.isWin();
  }
}
