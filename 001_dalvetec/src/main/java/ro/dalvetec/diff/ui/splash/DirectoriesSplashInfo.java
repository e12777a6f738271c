package ro.dalvetec.diff.ui.splash;

import ro.dalvetec.ui.application.SplashScreenConfig;

/**
 * The splash screen of the directory comparison application.
 */
public class DirectoriesSplashInfo extends SplashScreenConfig {

  /**
   * @return The class path of the splash image of the directory comparison application.
   */
  public String getSplashImagePath() {
    return "/images/SplashScreenDiffDirs.png";
  }
}
