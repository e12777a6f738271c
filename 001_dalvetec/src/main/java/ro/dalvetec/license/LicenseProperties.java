package ro.dalvetec.license;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Reads the properties of a license key text.
 */
public final class LicenseProperties {

  /**
   * Utility class.
   */
  private LicenseProperties() {
  }

  /**
   * Reads the "key = value" lines of a license key.
   *
   * @param licenseText The text of the key.
   * @return Its properties.
   * @throws AddOnException The text is empty or cannot be read.
   */
  public static Properties loadProperties(String licenseText) throws AddOnException {
    if (licenseText == null || licenseText.trim().isEmpty()) {
      throw new AddOnException("License cannot be void.");
    }
    Properties props = new Properties();
    try {
      props.load(new StringReader(licenseText));
    } catch (IOException | IllegalArgumentException e) {
      throw new AddOnException("Malformed license key: " + e.getMessage());
    }
    return props;
  }

  /**
   * Same as {@link #loadProperties(String)}.
   *
   * @param licenseText The text of the key.
   * @return Its properties.
   * @throws AddOnException The text is empty or cannot be read.
   */
  public static Properties parse(String licenseText) throws AddOnException {
    return loadProperties(licenseText);
  }

  /**
   * @param licenseInfo A license.
   * @throws AddOnException The license is void.
   */
  public static void checkLicenseInfo(LicenseInfo licenseInfo) throws AddOnException {
    if (licenseInfo == null) {
      throw new AddOnException("License cannot be void.");
    }
  }
}
