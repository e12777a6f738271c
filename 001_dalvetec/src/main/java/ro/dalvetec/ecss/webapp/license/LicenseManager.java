package ro.dalvetec.ecss.webapp.license;

import java.util.Collections;
import java.util.List;

import ro.dalvetec.license.LicenseStore;
import ro.dalvetec.licensing.client.LicenseServerException;
import ro.dalvetec.licensing.client.LicenseServerRole;
import ro.dalvetec.license.LicenseExpiredException;
import ro.dalvetec.license.LicenseHolder;

public abstract class LicenseManager implements LicenseSource {
  /**
   * Acquires a license for this user or holds a copy of it if we already own one.
   * @param userId The user ID of the user requesting the license.
   * @throws LicenseServerException If no license can be acquired for this user.
   */
  public abstract void acquire(String userId) throws LicenseServerException, LicenseExpiredException;
  
  /**
   * Releases a license held by this user.
   * @param userId the user ID.
   * @param force true if a log out should immediately release the users license.
   */
  public abstract void release(String userId, boolean force);

  /**
   * Allow the enforcer to do any clean up during web app shutdown.
   */
  public abstract void shutdown();
  
  /**
   * Return the IDs of any users currently using a license.
   * @return The active usages list.
   */
  public List<String> getActiveUsers() {
    return Collections.emptyList();
  }

  /**
   * Drops the licenses whose lease has expired.
   * @return The IDs of the users whose license was dropped, none by default.
   */
  public List<String> collectExpired() {
    return Collections.emptyList();
  }

  /**
   * A null URL selects the build-expiry manager, which refuses every acquire. Otherwise
   * sessionExpiry is passed to LicenseEnforcer.
   */
  public static LicenseManager create(String licenseServerUrl, long sessionExpiry) {
    LicenseManager licenseManager = null;
    
    if (licenseServerUrl == null) {
      licenseManager = new BuildExpiryLicenseManager();
    } else {
      // There is a real license to share.
      licenseManager = new LicenseEnforcer(licenseServerUrl, sessionExpiry);
    }
    return licenseManager;
  }
  
  /**
   * Defaults for createDefault. After 8 hours (28,800,000 ms), every acquire is refused until the
   * server restarts.
   */
  private static final int MAX_CONCURRENT_USERS = 2;
  private static final long SESSION_TIMEOUT_MILLIS = 8 * 60 * 60 * 1000;
  
  /**
   * Creates the default license manager, which allows a limited number of concurrent users.
   * @return The default license manager.
   */
  public static LicenseManager createDefault() {
    return new ConcurrentLicenseManager(MAX_CONCURRENT_USERS, SESSION_TIMEOUT_MILLIS);
  }

  
  
  
  @Override
  public LicenseHolder loadLicense() throws Exception {
    // Reads the locally stored license, always with role DEFAULT; server-backed managers override
    // this.
    return new LicenseHolder(LicenseStore.getInstance().getLicenseInfo(), LicenseServerRole.DEFAULT);
  }
  /**
   * Notifies this instance that any license information it may have gathered 
   * is no longer correct.
   */
  public void invalidate() {
  }
  
  
}
