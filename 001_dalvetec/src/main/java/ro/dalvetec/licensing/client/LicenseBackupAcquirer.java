package ro.dalvetec.licensing.client;

/**
 * A license client that can take its license from a backup server.
 */
public interface LicenseBackupAcquirer extends LicenseAcquirer {

  /**
   * @return The role of the server that gave the current license.
   */
  LicenseServerRole getRole();
}
