package ro.dalvetec.licensing.client;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseInfo;

/**
 * Tells a license meant for a backup (redundant) server.
 */
final class BackupLicenseChecker {

  /**
   * Utility class.
   */
  private BackupLicenseChecker() {
  }

  /**
   * @param licenseText The text of a license key.
   * @return <code>true</code> if it is a redundancy license.
   * @throws IOException The text cannot be read.
   * @throws AddOnException The text is no license.
   */
  static boolean isRedundancyLicense(String licenseText) throws IOException, AddOnException {
    if (licenseText == null) {
      throw new AddOnException("License cannot be void.");
    }
    Properties props = new Properties();
    props.load(new StringReader(licenseText));
    return new LicenseInfo(props).isRedundancy();
  }
}
