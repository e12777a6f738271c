package ro.dalvetec.diff.api;

import ro.dalvetec.license.LicenseManager;

/**
 * Checks that a license is loaded before a comparison or a merge runs.
 */
public class DiffLicenseCheckerAndRegister {

  /**
   * Utility class.
   */
  private DiffLicenseCheckerAndRegister() {
  }

  /**
   * @return LICENSED when the license manager holds a license, UNLICENSED otherwise.
   */
  public static DiffLicenseMode getLicenseMode() {
    LicenseManager manager = LicenseManager.getInstance();
    return manager != null && manager.getLicense() != null
        ? DiffLicenseMode.LICENSED : DiffLicenseMode.UNLICENSED;
  }

  /**
   * @throws DiffException When no license covers the comparison features.
   */
  public static void licenseCheck() throws DiffException {
    if (getLicenseMode() != DiffLicenseMode.LICENSED) {
      throw new DiffException("No valid license key was found for the comparison features.");
    }
  }
}
