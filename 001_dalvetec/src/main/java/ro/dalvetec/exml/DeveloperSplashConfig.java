/*
 * Supplies a fixed splash screen setup by overriding each SplashScreenConfig getter with a
 * constant image path or integer array, and each array is a new instance on every call.
 */
package ro.dalvetec.exml;

import ro.dalvetec.ui.application.SplashScreenConfig;

/**
 * Developer splash configuration.
 */
public class DeveloperSplashConfig extends SplashScreenConfig {

  @Override
  public String getSplashImagePath() {
    return "/images/SplashScreenDeveloper.png";
  }

  @Override
  public int[] getSplashTextBounds() {
    return new int[] {77, 206};
  }

  @Override
  public int[] getSplashProgressBounds() {
    return new int[] {28, 250, 459, 3};
  }

  @Override
  public int[] getSplashVersionBounds() {
    return new int[] {217, 220, 226};
  }

  @Override
  public int[] getSplashCopyrightBounds() {
    return new int[] {217, 220, 226};
  }

  @Override
  public int[] getSplashTitleBounds() {
    return new int[] {37, 242};
  }

  @Override
  public int[] getSplashBackgroundColor() {
    return new int[] {255, 255, 255, 210};
  }

  @Override
  public String getSplashImageForEdition(String edition) {
    // Only an edition name that begins with "Enterprise" gets an extra image; a null or any other
    // edition returns null.
    String image = null;
    if (edition != null && edition.startsWith("Enterprise")) {
      image = "/images/Enterprise.png";
    }
    return image;
  }
}
