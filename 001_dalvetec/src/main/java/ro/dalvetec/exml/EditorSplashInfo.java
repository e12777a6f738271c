package ro.dalvetec.exml;

import ro.dalvetec.ui.application.SplashScreenConfig;

/**
 * The splash screen of the Editor edition.
 */
public class EditorSplashInfo extends SplashScreenConfig {

  /**
   * @see ro.dalvetec.ui.application.SplashScreenConfig#getSplashImagePath()
   */
  @Override
  public String getSplashImagePath() {
    return "/images/SplashScreenEditor.png";
  }
}
