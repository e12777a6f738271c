package ro.dalvetec.ecss.webapp.license;

import ro.dalvetec.license.LicenseHolder;

/**
 * Life cycle of a usage tracking license.
 */
public interface LicenseSource {
  /**
   * Determines license validity. It will fail if the license is invalid.
   * 
   * @return A valid license.
   * @throws Exception If a valid license is not available.
   */
  public LicenseHolder loadLicense() throws Exception;
}
