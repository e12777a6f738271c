package ro.dalvetec.ecss.webapp.license;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Formatter;
import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.exml.options.StartupConfig;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.licensing.LicenseRegistry;
import ro.dalvetec.licensing.client.LicenseAcquireException;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;

/**
 * Checks the validity of the license information as well as the number of users
 * currently active with that license.
 * 
 * When a user request is updated this filter verifies that the license for the
 * request is still valid and updates the activity information for the
 * requesting user.
 * 
 */
public class LicenseEnforcer extends PeriodicLicenseRefresher {
  /**
   * Proper logger name for log output filtering.
   */
  private static final Logger LOG = LoggerFactory
      .getLogger("ro.dalvetec.ecss.extensions.api.webapp.license.LicenseEnforcerFilter");

  /**
   * How many ms should elapse between requests for users to be considered
   * active.
   */
  static final long DEFAULT_LEASE_MS = 20_000;

  /**
   * How long each user session lasts
   */
  private final long leaseDurationMs;

  /**
   * Last request timestamp for users.
   */
  private final Map<String, LicenseDeadline> leases = new HashMap<>();

  /**
   * Information about the currently valid license.
   */
  private LicenseInfo license;

  /**
   * Creates a new instance for the given license key and lease duration.
   */
  public LicenseEnforcer(String licenseKey, long leaseDuration) {
    StartupConfig.getInstance().setLicenseKey(licenseKey);
    // initLicense throws IllegalArgumentException when no valid license is found, so a bad key
    // makes construction fail.
    initLicense();
    this.leaseDurationMs = leaseDuration;
    refreshNow();
  }

  /**
   * Installs the given license without checking any keys and uses DEFAULT_LEASE_MS, 20 seconds,
   * for each lease.
   */
  LicenseEnforcer(LicenseInfo lic) {
    this.license = lic;
    this.leaseDurationMs = DEFAULT_LEASE_MS;
    LicenseRegistry.getInstance().install(lic);
  }

  /**
   * Checks that the given user holds a lease that has not expired.
   * 
   * 
   * @param user The user to check.
   * @throws IllegalStateException If the user has no valid lease.
   */
  synchronized void verifyUserLicense(String user)
      {
    LicenseDeadline lease = this.leases.get(user);
    // Expired leases stay in the map until collectExpired or release removes them, so expiry must
    // be checked here too.
    if (lease == null || lease.isExpired(System.currentTimeMillis())) {
      throw new IllegalStateException(
          "No license available!");
    }
  }

  @Override
  public synchronized void acquire(String user) throws LicenseAcquireException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("License request for user: " + user + ".");
      LOG.debug("All users with license: " + this.leases.entrySet());
    }

    boolean logged;

    // A user who is already tracked is always accepted, even when the user count has reached the
    // maximum.
    if (this.leases.containsKey(user)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("User: " + user + " is already tracked.");
      }

      logged = true;
    } else {
      // Try next
      logged = false;
      if (license != null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Trying to acquire a new license for user: " + user);
        }
        // With a maximum of 5 and 5 tracked users, a sixth new user is refused and the message
        // reports 5.
        if (leases.size() < maxLicenses()) {
          logged = true;
        }
      }
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("User " + user + " logged in: " + logged);
    }
    if (logged) {
      // Every accepted request replaces the deadline, so each call extends the lease to now plus
      // the lease duration.
      long timeTillRelease = System.currentTimeMillis() + leaseDuration();
      /*
       * If user is not present we add it. Otherwise, no action is taken.
       */
      this.leases.put(user, new LicenseDeadline(timeTillRelease));
    } else {
      WebappPluginWorkspace pluginWorkspace =
          (WebappPluginWorkspace) PluginWorkspaceProvider
              .getPluginWorkspace();
      PluginResourceBundle bundle = pluginWorkspace.getResourceBundle();
      throw new LicenseAcquireException(Formatter
          .formatMessage(
              bundle.getMessage(
                  "The_maximum_number_of_licenses_has_been_reached"),
              "{0}", Integer.toString(leases.size())));

    }
  }

  /**
   * @return The number of licenses for this configuration.
   */
  protected int maxLicenses() {
    // With no license loaded the maximum is 0, so every new user is refused.
    return this.license == null ? 0 : this.license.getMaxUsers();
  }

  @Override
  public synchronized List<String> collectExpired() {
    List<String> expiredAfter = new ArrayList<>();

    for (Iterator<Map.Entry<String, LicenseDeadline>> iterator =
        this.leases.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String, LicenseDeadline> entry = iterator.next();
      // Removing through the iterator avoids a ConcurrentModificationException while walking the
      // map.
      if (entry.getValue().isExpired(System.currentTimeMillis())) {
        expiredAfter.add(entry.getKey());
        // The login has expired.
        iterator.remove();
      }
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Found expired licenses: " + expiredAfter);
    }
    return expiredAfter;
  }

  protected long leaseDuration() {
    return leaseDurationMs;
  }

  @Override
  public synchronized void release(String leaseObjectId, boolean forReplacement) {
    LicenseDeadline lease = this.leases.get(leaseObjectId);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Trying to realease license for user: " + leaseObjectId
          + ", force? " + forReplacement + " lease info " + lease);
    }
    if (lease != null) {
      // A forced release drops the lease at once; otherwise only a lease that has already expired
      // is removed.
      if (forReplacement
          || lease.isExpired(System.currentTimeMillis())) {
        leases.remove(leaseObjectId);
      }
    }
  }

  /**
   * Reconfigures this license information provider for a new set of licenses.
   */
  private void initLicense() {
    String[] licenseKeys = getLicenseKeys();
    ErrorMessageCapture cap = new ErrorMessageCapture(licenseKeys);
    LicenseInfo l = cap.licenseCheck(true);
    LicenseRegistry.getInstance().install(l);
    this.license = l;
    if (this.license == null) {
      throw new IllegalArgumentException(cap.getErrorMessage());
    }
  }

  /**
   * @return The array of configured license keys.
   */
  protected String[] getLicenseKeys() {
    return BundleDescriptorFactory.getDescriptor().getLicenseKeys();
  }

  @Override
  protected synchronized void refresh() {
    // Re-reads the configured keys; throws IllegalArgumentException if they no longer yield a
    // valid license.
    initLicense();
  }
}
