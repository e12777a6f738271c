package ro.dalvetec.licensing;

import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.license.LicenseManager;

/**
 * The locally installed license and the messages used to verify one.
 */
public class LicenseStore extends ro.dalvetec.license.LicenseStore {

  /** The single shared instance. */
  private static final LicenseStore INSTANCE = new LicenseStore();

  /**
   * @return The shared instance.
   */
  public static LicenseStore getInstance() {
    return INSTANCE;
  }

  /**
   * @return The installed license, or <code>null</code>.
   */
  public LicenseInfo getLicenseInfo() {
    return LicenseManager.getInstance().getLicenseInfo();
  }
}
