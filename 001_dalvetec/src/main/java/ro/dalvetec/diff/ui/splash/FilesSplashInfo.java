package ro.dalvetec.diff.ui.splash;

import ro.dalvetec.ui.application.SplashScreenConfig;

/**
 * The splash screen of the file comparison application.
 */
public class FilesSplashInfo extends SplashScreenConfig {

  /**
   * @return The class path of the splash image of the file comparison application.
   */
  public String getSplashImagePath() {
    return "/images/SplashScreenDiffFiles.png";
  }
}
