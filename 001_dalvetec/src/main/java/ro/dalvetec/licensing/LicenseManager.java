package ro.dalvetec.licensing;

import java.util.Locale;

import ro.dalvetec.license.LicenseInfo;

/**
 * Access to the license the program runs with, as the licensing features see it. The license
 * itself is kept by {@link ro.dalvetec.license.LicenseManager}.
 */
public class LicenseManager {

  /** The single instance. */
  private static final LicenseManager INSTANCE = new LicenseManager();

  /**
   * Singleton.
   */
  private LicenseManager() {
  }

  /**
   * @return The single instance.
   */
  public static LicenseManager getInstance() {
    return INSTANCE;
  }

  /**
   * @return The current license, or <code>null</code>.
   */
  public LicenseInfo getLicense() {
    return ro.dalvetec.license.LicenseManager.getInstance().getLicenseInfo();
  }

  /**
   * @return The current license, or <code>null</code>.
   */
  public LicenseInfo getLicenseInfo() {
    return getLicense();
  }

  /**
   * @return <code>true</code> if the current license is of an enterprise category.
   */
  public boolean isEnterprise() {
    LicenseInfo license = getLicense();
    return license != null && license.getCategory() != null
        && license.getCategory().toLowerCase(Locale.ENGLISH).contains("enterprise");
  }
}
