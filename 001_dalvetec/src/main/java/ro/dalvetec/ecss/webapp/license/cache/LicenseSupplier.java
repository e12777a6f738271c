package ro.dalvetec.ecss.webapp.license.cache;

import ro.dalvetec.licensing.client.LicenseAllocationException;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.license.LicenseExpiredException;

/**
 * Functional interface that supplies a license or throws an exception if failed.
 */
public interface LicenseSupplier {

  /**
   * Loads the license.
   *
   * @return the license info.
   * @throws LicenseAllocationException when the license cannot be obtained.
   * @throws LicenseExpiredException when the license is expired.
   * @throws Exception when another error occurs.
   */
  LicenseInfo loadLicense() throws LicenseAllocationException, LicenseExpiredException, Exception;
}
