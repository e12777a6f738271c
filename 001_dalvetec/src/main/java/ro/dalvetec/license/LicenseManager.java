package ro.dalvetec.license;

import java.util.Locale;

/**
 * Keeps the license the running program was accepted with.
 */
public class LicenseManager {

  /** The single instance. */
  private static final LicenseManager INSTANCE = new LicenseManager();

  /** The current license, <code>null</code> while there is none. */
  private volatile LicenseInfo licenseInfo;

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
   * @return The current license with its settings, or <code>null</code> while there is none.
   */
  public static LicenseHolder getLicenseData() {
    LicenseInfo info = INSTANCE.licenseInfo;
    return info == null ? null : new LicenseHolder(info, null);
  }

  /**
   * @return The current license, or <code>null</code>.
   */
  public LicenseInfo getLicenseInfo() {
    return licenseInfo;
  }

  /**
   * @return The current license, or <code>null</code>.
   */
  public LicenseInfo getLicense() {
    return licenseInfo;
  }

  /**
   * @param licenseInfo The license that was accepted.
   */
  public void setLicenseInfo(LicenseInfo licenseInfo) {
    this.licenseInfo = licenseInfo;
  }

  /**
   * @return <code>true</code> when the current license is of an Enterprise category.
   */
  public boolean isEnterprise() {
    LicenseInfo license = licenseInfo;
    return license != null && license.getCategory() != null
        && license.getCategory().toLowerCase(Locale.ENGLISH).contains("enterprise");
  }
}
