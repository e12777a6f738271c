package ro.dalvetec.licensing.client;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A license client for a pair of servers: the main one first, then the backup one when the
 * main one gives no license.
 */
class CompositeLicenseClient implements LicenseBackupAcquirer {

  /** Logger for logging. */
  private static final Logger LOG = LoggerFactory.getLogger(CompositeLicenseClient.class);

  /** The main server client. */
  private final RedundantLicenseClient main;
  /** The backup server client. */
  private final ServerLicenseClient backup;
  /** The client that gave the current license. */
  private LicenseAcquirer active;

  /**
   * @param main The main server client.
   * @param backup The backup server client.
   */
  CompositeLicenseClient(RedundantLicenseClient main, ServerLicenseClient backup) {
    this.main = main;
    this.backup = backup;
    this.active = main;
  }

  @Override
  public synchronized String acquireLicense(String username) throws LicenseAcquisitionException, IOException {
    try {
      String license = main.acquireLicense(username);
      active = main;
      return license;
    } catch (LicenseAcquisitionException | IOException e) {
      LOG.debug(e.getMessage(), e);
      String license = backup.acquireLicense(username);
      active = backup;
      return license;
    }
  }

  @Override
  public LicenseServerRole getRole() {
    return active == backup ? LicenseServerRole.BACKUP : LicenseServerRole.MASTER;
  }

  @Override
  public void release(String username) {
    active.release(username);
  }

  @Override
  public void releaseLicense(String username, boolean used, boolean onLicenseRemovedByUser) {
    active.releaseLicense(username, used, onLicenseRemovedByUser);
  }

  @Override
  public void setListener(LicenseEventListener listener) {
    main.setListener(listener);
    backup.setListener(listener);
  }

  @Override
  public boolean lock() {
    return active.lock();
  }

  @Override
  public boolean unlock() {
    return active.unlock();
  }

  @Override
  public String getLockStatus() {
    return active.getLockStatus();
  }

  @Override
  public String fetchLicenseInfo()
      throws LicenseNotConfiguredException, LicenseUrlMismatchException, LicenseRejectedException, IOException {
    return active.fetchLicenseInfo();
  }
}
