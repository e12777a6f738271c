package ro.dalvetec.license;

import ro.dalvetec.licensing.client.LicenseServerRole;

/**
 * Holder for license and its appropriate settings.
 * 
 */
public class LicenseHolder {
  /**
   * License info.
   */
  private final LicenseInfo licenseInfo;
  /**
   * Settings for the given license
   */
  private final LicenseServerRole settings;
  
  
  /**
   * Constructor.
   * 
   * @param licenseInfo Object holding license information.
   * @param settings Object holding the settings.
   */
  public LicenseHolder(LicenseInfo licenseInfo, LicenseServerRole settings) {
    // Both values are stored as given, with no null check, so the getters return exactly what the
    // caller passed here.
    this.licenseInfo = licenseInfo;
    this.settings = settings;
  }

  /**
   * Get the object holding license information.
   * @return object holding license information.
   */
  public LicenseInfo getLicenseInfo() {
    return licenseInfo;
  }

  /**
   * Get the object holding the settings.
   * @return object holding the settings.
   */
  public LicenseServerRole getSettings() {
    return settings;
  }
}
