package ro.dalvetec.ui.tree;

import ro.dalvetec.license.product.ProductVersionInfo;

/**
 * The version shown on the splash of the application.
 */
public class DefaultSplashInfo implements ProductVersionInfo {

  /** The system property giving the edition code. */
  public static final String EDITION_PROPERTY = "dalvetec.edition.code";

  /** The version. */
  private static final int[] VERSION = {1, 0};

  /**
   * @return The code of the edition running (the system property {@value #EDITION_PROPERTY}),
   *         0 by default.
   */
  public static int getEditionCode() {
    return Integer.getInteger(EDITION_PROPERTY, 0);
  }

  @Override
  public boolean isTrial() {
    return false;
  }

  @Override
  public int[] getVersionNumbers() {
    return VERSION.clone();
  }

  @Override
  public String getLocalizedName(String locale) {
    return "Editor";
  }

  @Override
  public String getVersionLabel() {
    return VERSION[0] + "." + VERSION[1];
  }

  @Override
  public int[] getVersionParts() {
    return VERSION.clone();
  }

  @Override
  public int[] getBuildParts() {
    return new int[] {0};
  }

  @Override
  public int[] getReleaseParts() {
    return new int[] {0};
  }

  @Override
  public int[] getPatchParts() {
    return new int[] {0};
  }

  @Override
  public int[] getLicenseVersionParts() {
    return VERSION.clone();
  }
}
