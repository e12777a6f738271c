package ro.dalvetec.exml;

import ro.dalvetec.ui.application.SplashScreenConfig;

/**
 * The splash screen of the Author edition.
 */
public class AuthorSplashInfo extends SplashScreenConfig {

  /**
   * @see ro.dalvetec.ui.application.SplashScreenConfig#getSplashImagePath()
   */
  @Override
  public String getSplashImagePath() {
    return "/images/SplashScreenAuthor.png";
  }
}
