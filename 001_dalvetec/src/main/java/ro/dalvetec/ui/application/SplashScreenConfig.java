package ro.dalvetec.ui.application;

import ro.dalvetec.ui.tree.DefaultSplashInfo;

/**
 * What the splash screen of an application shows: its image and where the version, the progress
 * and the texts go on it (null for the default places). It is the version of the product too.
 */
public abstract class SplashScreenConfig extends DefaultSplashInfo {

  /**
   * @return The path of the splash image.
   */
  public abstract String getSplashImagePath();

  /**
   * @param edition An edition.
   * @return The splash image of the edition; the splash image by default.
   */
  public String getSplashImageForEdition(String edition) {
    return getSplashImagePath();
  }

  /**
   * @param locale A locale.
   * @return The name of the product shown; the localized name by default.
   */
  public String getProductText(String locale) {
    return getLocalizedName(locale);
  }

  /**
   * @return Where the version text goes (x, y), null for the default place.
   */
  public int[] getVersionTextLocation() {
    return null;
  }

  /**
   * @return Where the status text goes (x, y), null for the default place.
   */
  public int[] getStatusTextLocation() {
    return null;
  }

  /**
   * @return The bounds of the progress bar (x, y, width, height), null for the default ones.
   */
  public int[] getProgressBarBounds() {
    return null;
  }

  /**
   * @return The color of the progress bar (r, g, b), null for the default one.
   */
  public int[] getProgressBarForeground() {
    return null;
  }

  /**
   * @return The background of the progress bar (r, g, b), null for the default one.
   */
  public int[] getProgressBarBackground() {
    return null;
  }

  /**
   * @return The background of the texts (r, g, b), null for none.
   */
  public int[] getTextBackgroundColor() {
    return null;
  }

  /**
   * @return The bounds of the texts, null for the default ones.
   */
  public int[] getSplashTextBounds() {
    return null;
  }

  /**
   * @return The bounds of the progress, null for the default ones.
   */
  public int[] getSplashProgressBounds() {
    return null;
  }

  /**
   * @return The bounds of the version, null for the default ones.
   */
  public int[] getSplashVersionBounds() {
    return null;
  }

  /**
   * @return The bounds of the copyright, null for the default ones.
   */
  public int[] getSplashCopyrightBounds() {
    return null;
  }

  /**
   * @return The bounds of the title, null for the default ones.
   */
  public int[] getSplashTitleBounds() {
    return null;
  }

  /**
   * @return The background of the splash (r, g, b), null for the image alone.
   */
  public int[] getSplashBackgroundColor() {
    return null;
  }
}
