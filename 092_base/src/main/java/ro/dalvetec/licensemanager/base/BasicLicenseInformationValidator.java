package ro.dalvetec.licensemanager.base;

import java.util.Properties;

/**
 * Checks that a license key has the values every license needs, before they are parsed.
 */
final class BasicLicenseInformationValidator {

  /** The keys every license has. */
  private static final String[] REQUIRED_KEYS = {
      LicenseInformation.LI_CATEGORY,
      LicenseInformation.LI_COMPONENT,
      LicenseInformation.LI_VERSION,
      LicenseInformation.LI_START_DATE
  };

  /**
   * Utility class.
   */
  private BasicLicenseInformationValidator() {
  }

  /**
   * @param properties The properties of a license key.
   * @throws LicenseMalformedException A required value is missing or empty.
   */
  static void checkLicenseInformation(Properties properties) throws LicenseMalformedException {
    for (String key : REQUIRED_KEYS) {
      String value = properties.getProperty(key);
      if (value == null || value.trim().isEmpty()) {
        throw new LicenseMalformedException("Missing license value: " + key);
      }
    }
  }
}
