package ro.dalvetec.exml.workspace.api.license;

import java.util.List;

/**
 * The license information provider.
 */
public interface LicenseInformationProvider {
  /**
   * Get category.
   * @return The category.
   */
  String getCategory();

  /**
   * Is permanent.
   * @return The permanent.
   */
  boolean isPermanent();

  /**
   * Get components.
   * @return The components.
   */
  List<String> getComponents();

  /**
   * Is licensed.
   * @return The licensed.
   */
  boolean isLicensed();

  /**
   * Is in violation of license.
   * @return The in violation of license.
   */
  boolean isInViolationOfLicense();

  /**
   * Get license registration name.
   * @return The license registration name.
   */
  String getLicenseRegistrationName();
}
