package ro.dalvetec.licensing;

import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.license.LicenseManager;

/**
 * Installs the licenses that were validated, so that the program runs with them.
 */
public class LicenseRegistry {

  /** The single instance. */
  private static final LicenseRegistry INSTANCE = new LicenseRegistry();

  /**
   * Singleton.
   */
  private LicenseRegistry() {
  }

  /**
   * @return The single instance.
   */
  public static LicenseRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * @param license The license the program runs with from now on.
   */
  public void install(LicenseInfo license) {
    LicenseManager.getInstance().setLicenseInfo(license);
  }
}
