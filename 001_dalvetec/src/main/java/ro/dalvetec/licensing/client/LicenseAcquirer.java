package ro.dalvetec.licensing.client;

import java.io.IOException;

/**
 * A client that acquires, keeps and releases a license from a license server.
 */
public interface LicenseAcquirer {

  /**
   * @param username The user.
   * @return The text of the license key the server granted.
   * @throws LicenseAcquisitionException The server gave no license.
   * @throws IOException The server cannot be reached.
   */
  String acquireLicense(String username) throws LicenseAcquisitionException, IOException;

  /**
   * Releases the license of a user.
   *
   * @param username The user.
   */
  void release(String username);

  /**
   * Releases the license of a user.
   *
   * @param username The user.
   * @param used <code>true</code> if the license was used.
   * @param onLicenseRemovedByUser <code>true</code> if the user removed the license.
   */
  void releaseLicense(String username, boolean used, boolean onLicenseRemovedByUser);

  /**
   * @param listener Told when the server cancels the license or the user removes it.
   */
  void setListener(LicenseEventListener listener);

  /**
   * @return <code>true</code> if the session was locked to this machine.
   */
  boolean lock();

  /**
   * @return <code>true</code> if the session was unlocked.
   */
  boolean unlock();

  /**
   * @return The outcome of the last lock or unlock.
   */
  String getLockStatus();

  /**
   * @return The information text of the license the server holds.
   * @throws LicenseNotConfiguredException The server has no license.
   * @throws LicenseUrlMismatchException The server was activated for another URL.
   * @throws LicenseRejectedException The server rejected the request.
   * @throws IOException The server cannot be reached.
   */
  String fetchLicenseInfo()
      throws LicenseNotConfiguredException, LicenseUrlMismatchException, LicenseRejectedException, IOException;

  /**
   * Acquires a license for a user.
   *
   * @param username The user.
   * @return The text of the license key the server granted.
   * @throws LicenseServerException The server gave no license.
   * @throws IOException The server cannot be reached.
   */
  default String acquire(String username) throws LicenseServerException, IOException {
    try {
      return acquireLicense(username);
    } catch (LicenseAcquisitionException e) {
      throw new LicenseServerException(e.getMessage());
    }
  }

  /**
   * Releases the license of a user.
   *
   * @param username The user.
   * @param used <code>true</code> if the license was used.
   * @param onLicenseRemovedByUser <code>true</code> if the user removed the license.
   */
  default void release(String username, boolean used, boolean onLicenseRemovedByUser) {
    releaseLicense(username, used, onLicenseRemovedByUser);
  }

  /**
   * Ends the session of a user on the server.
   *
   * @param username The user, <code>null</code> for the default user.
   */
  default void logout(String username) {
    release(username);
  }

  /**
   * @return The information text of the license the server holds.
   * @throws LicenseNotConfiguredException The server has no license.
   * @throws LicenseUrlMismatchException The server was activated for another URL.
   * @throws LicenseRejectedException The server rejected the request.
   * @throws IOException The server cannot be reached.
   */
  default String fetch()
      throws LicenseNotConfiguredException, LicenseUrlMismatchException, LicenseRejectedException, IOException {
    return fetchLicenseInfo();
  }
}
