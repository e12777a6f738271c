/*
 * Reserves licenses for users from a license server client and keeps them while users stay active.
 * Each acquire refreshes a 30-minute session deadline. A user's first acquire either reclaims a
 * license still held by the lease tracker or asks the server. A forced release moves the user into
 * the lease tracker, which frees the license on the server once the short lease runs out. Two jobs
 * share one scheduler: the lease tracker's periodic release and a six-minute sweep of idle
 * sessions. License text from the server is cached until invalidate, and shutdown logs out under a
 * one-second limit before stopping the scheduler.
 */
package ro.dalvetec.ecss.webapp.license;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.SimpleTimeLimiter;
import com.google.common.util.concurrent.TimeLimiter;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.DaemonThreadFactory;
import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.licensing.client.LicenseAcquirer;
import ro.dalvetec.licensing.client.LicenseBackupAcquirer;
import ro.dalvetec.licensing.client.LicenseNotConfiguredException;
import ro.dalvetec.licensing.client.LicenseRejectedException;
import ro.dalvetec.licensing.client.LicenseServerException;
import ro.dalvetec.licensing.client.LicenseServerRole;
import ro.dalvetec.licensing.client.LicenseUrlMismatchException;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseExpiredException;
import ro.dalvetec.license.LicenseHolder;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.net.protocol.http.HttpExceptionWithDetails;
import ro.dalvetec.net.protocol.http.abstraction.status.ReasonPhrases;

/**
 * Manages license reservations with a license server.
 * Keeps a lease on released licenses so that a returning user
 * can reuse the license before it is released on the server.
 */
public class LicenseServerManager extends LicenseManager {
  private final static Logger logger = LoggerFactory.getLogger("ro.dalvetec.ecss.extensions.api.webapp.license.LicenseEnforcerFilter");
  /**
   * This is the lease length given to the tracker built by the single-argument constructor. A
   * logged-out user who returns within 5000 ms keeps the same license.
   */
  private static final long defaultLeaseTimeout = 5000; // 5 seconds
  /**
   * An acquire call renews a session to now plus this span. Without renewal, the session becomes
   * eligible for the idle sweep.
   */
  private static final long sessionExpiryMillis = 30 * 60 * 1000; // 30 minutes
  private final LicenseAcquirer licenseClient;
  private final LicenseCache usageTracker;
  /**
   * Maps each user with an active session to its deadline. It is guarded by this object's monitor
   * in acquire, release and the idle sweep.
   */
  private final Map<String,LicenseDeadline> sessions = new HashMap<>();
  private LicenseLeaseTracker leaseTracker;
  private final ScheduledExecutorService scheduler;
  private SystemClock clock;
  
  /**
   * The license data as last received from the server.
   */
  private String cachedLicenseData;
  
  /**
   * Wires the default collaborators: a 5-second lease tracker using the same client, a single
   * daemon thread scheduler, a fresh usage cache and the system clock.
   */
  public LicenseServerManager(LicenseAcquirer licenseClient) {
    this(licenseClient, new LicenseLeaseTracker(licenseClient, defaultLeaseTimeout),
        Executors.newSingleThreadScheduledExecutor(DaemonThreadFactory.defaultThreadFactory()), 
        new LicenseCache(), 
        new SystemClock());
  }
  
  public LicenseServerManager(LicenseAcquirer licenseClient, LicenseLeaseTracker leaseTracker, ScheduledExecutorService scheduler, LicenseCache usageTracker, SystemClock clock) {
    this.licenseClient = licenseClient;
    this.leaseTracker = leaseTracker;
    this.scheduler = scheduler;
    this.usageTracker = usageTracker;
    this.clock = clock;
    // Registers the lease tracker's expiry job on the shared scheduler, repeating every lease
    // interval, so leases are released without any request arriving.
    leaseTracker.scheduleReleases(scheduler);
    
    // The idle sweep first runs six minutes after construction and then every six minutes. A
    // session therefore lingers up to one more period past its deadline before being released.
    scheduler.scheduleAtFixedRate(this::releaseExpiredSessions, 6*60*1000, 6*60*1000, TimeUnit.MILLISECONDS);
  }

  @Override
  public synchronized void acquire(String userId) throws LicenseServerException, LicenseExpiredException {
    // Only a user without an active session triggers server work. Repeat calls just move the
    // deadline forward.
    if(!sessions.containsKey(userId)) {  // First acquire call for this user
      // A true result means the user logged out recently and the lease still held the license. The
      // lease is consumed and reused without contacting the server.
      if(!leaseTracker.removeLease(userId)) {  // We didn't previously released this user's license
        String licenseData = null;
        try {
          // Server errors are normalized to LicenseServerException. Those already of that type
          // pass through unchanged, HTTP failures get a status summary, and any other failure is
          // prefixed with the connection message.
          licenseData = licenseClient.acquire(userId);
        } catch (LicenseServerException e) {
          throw e;
        } catch (HttpExceptionWithDetails e) {
          throw new LicenseServerException(describeError(e));
        } catch (Exception e) {
          String message = "Could not connect to license server";
          logger.debug("{}: {}", new Supplier[] {() -> message, e::getMessage});
          throw new LicenseServerException(message + ": " + e.getMessage());
        }
        // The returned license text is passed to the usage tracker and kept as the cached license,
        // so a later loadLicense can serve it without a fetch.
        usageTracker.ensureLicensed(licenseData);
        cachedLicenseData = licenseData;
      }
    }
    
    // This runs for every call that does not throw, including reused leases, and restarts the
    // 30-minute deadline from the clock.
    sessions.put(userId, new LicenseDeadline(clock.now() + sessionExpiryMillis));
  }

  private static String describeError(HttpExceptionWithDetails e) {
    URL baseURL = e.getBaseURL();
    StringBuilder builder = new StringBuilder();
    builder.append(e.getReasonCode()).append(" ").append(ReasonPhrases.getReason(e.getReasonCode()));
    builder.append(" for: ").append("http://").append(e.getBaseURL().getHost());
    if (baseURL.getPort() != -1) {
        builder.append(':').append(baseURL.getPort());
    }
    builder.append(baseURL.getPath());
    return builder.toString();
  }

  /**
   * Marks the user as logged out.
   * Puts the user acquired license in the lease tracker
   * so it gets released some time in the future.
   * @param force only a forced release logs the user out
   */
  @Override
  public synchronized void release(String userId, boolean force) {
    // A non-forced release, or one for a user without a session, changes nothing; the session then
    // ends only through the idle sweep.
    if(force && sessions.containsKey(userId)) {
      sessions.remove(userId);
      
      // The license is not released yet. The lease lets acquire reclaim it if the user returns
      // within the lease time, and otherwise the tracker's job releases it on the server.
      leaseTracker.renewLease(userId);
    }
  }
  
  /**
   * Releases the license for any inactive users.
   * I.e. the user has not made any request for sessionExpiry.
   */
  void releaseExpiredSessions() {
    // Collect the inactive users under the lock, release them outside of it.
    List<String> inactiveUsers = new ArrayList<>();
    // Expired sessions are removed through the iterator, which is the way to delete from the map
    // while walking it.
    synchronized (this) {
      // Find all inactive users.
      for (Iterator<Map.Entry<String, LicenseDeadline>> sessionsIter = sessions.entrySet().iterator(); sessionsIter.hasNext(); ) {
        Map.Entry<String, LicenseDeadline> entry = sessionsIter.next();
        if(entry.getValue().isExpired(clock.now())) {
          inactiveUsers.add(entry.getKey());
          sessionsIter.remove();
        }
      }
    }
    
    // Server calls happen after the monitor is left, so a slow server does not block acquire or
    // release. These users bypass the lease tracker and are released at once.
    for (String inactive : inactiveUsers) {
      licenseClient.release(inactive, false, true);
    }
  }
  
  /**
   * Logs out from the license server, guarding against the server
   * not responding in a timely manner, then stops the scheduler.
   */
  @Override
  public void shutdown() {
    try {
      ExecutorService tranformed = Executors.newSingleThreadExecutor(DaemonThreadFactory.defaultThreadFactory());
      TimeLimiter limiter = SimpleTimeLimiter.create(tranformed);
      Callable<String> releaseCall = () -> {
        licenseClient.logout(null);
        return null;
      };
      
      // The logout runs on its own daemon thread so the limiter can abandon it after one second. A
      // timeout or logout failure is caught and logged, and shutdown carries on.
      limiter.callWithTimeout(releaseCall, 1, TimeUnit.SECONDS);
      tranformed.shutdownNow();
    } catch (Exception e) {
      logger.error("Error releasing licenses:{}", new Supplier[] {e::getMessage});
    }
    
    // Stopping the scheduler halts both the lease expiry job and the idle session sweep registered
    // in the constructor.
    scheduler.shutdownNow();
  }

  /**
   * The error rows are prepared before the fetch. The connection message, worded for main or
   * backup server, and a pointer to the Administration Page, hidden on that page, lead each
   * failure report. A successful fetch discards them.
   */
  private String fetchLicense() throws Exception {
    PluginResourceBundle resourceBundle = ((WebappPluginWorkspace)PluginWorkspaceProvider.getPluginWorkspace()).getResourceBundle();
    
    String license = "";
    
    // A backup acquirer adds a backup connection message as a prefix to credential and I/O errors.
    boolean isBackup = licenseClient instanceof LicenseBackupAcquirer;
    String backup = isBackup? resourceBundle.getMessage("cannot_connect_to_backup_license_server") + " " : "";
    
    ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    String defaultMessageKey = isBackup? "cannot_connect_to_main_license_server" : "Cannot_connect_to_licensing_server";
    String defaultMessage = resourceBundle.getMessage(defaultMessageKey);
    String aboutPageClass = "about-page-error-message";
    String adminPageClass = aboutPageClass + " show-on-admin-page";
    rows.add(LicenseInfoPageWriter.row(null, defaultMessage, aboutPageClass, null));
    rows.add(LicenseInfoPageWriter.row(null, 
        MessageFormat.format(resourceBundle.getMessage("Review_connection_settings"), 
            resourceBundle.getMessage("Administration_Page")), 
        "hidden-on-admin-page", 
        null));
    
    
    try {
      license = licenseClient.fetch();
    } catch (HttpExceptionWithDetails e1) {
      // Only status 401 adds a credentials row. Other HTTP statuses report just the two leading
      // rows.
      if(e1.getReasonCode() == 401) {
        rows.add(LicenseInfoPageWriter.row(null, 
            backup + resourceBundle.getMessage("Incorrect_username_or_password"), 
            adminPageClass, 
            null));
      }
      
      // The exception message is the row list serialized as JSON. LicenseInfoPageWriter places
      // that text as the content of its error row.
      throw new Exception(new ObjectMapper().writeValueAsString(rows), e1);
    } catch (IOException e) {
      if(!backup.isEmpty()) {
        rows.add(LicenseInfoPageWriter.row(null, backup, adminPageClass, null));
      }

      rows.add(LicenseInfoPageWriter.row(null, e.getMessage(), adminPageClass, null));
      throw new Exception(new ObjectMapper().writeValueAsString(rows), e);
    } catch (LicenseNotConfiguredException | LicenseUrlMismatchException e) {
      // The message stays empty for a client that is not a backup acquirer, so the first added row
      // then has empty content.
      String message = "";
      if(licenseClient instanceof LicenseBackupAcquirer) {
        if(LicenseServerRole.BACKUP == ((LicenseBackupAcquirer)licenseClient).getRole()) {
          message = resourceBundle.getMessage("cannot_connect_to_main_license_server") + "\n" + backup;
        } else {
          message = resourceBundle.getMessage("cannot_connect_to_main_license_server");
        }
      }
      rows.add(LicenseInfoPageWriter.row(null, message, adminPageClass, null));
      rows.add(LicenseInfoPageWriter.row(null, e.getMessage(), adminPageClass, null));
      throw new LicenseServerException(new ObjectMapper().writeValueAsString(rows));
    } catch (LicenseRejectedException e) {
      // A rejection drops the generic connection rows and reports only the rejection message.
      rows.clear();
      rows.add(LicenseInfoPageWriter.row(null, e.getMessage(), adminPageClass, null));
      throw new LicenseServerException(new ObjectMapper().writeValueAsString(rows));
    }
    // A fetched license goes through the same usage tracker check as one obtained in acquire.
    usageTracker.ensureLicensed(license);
    return license;
  }
  
  /**
   * The text is parsed as Java properties. On a read or add-on error the failure is only logged at
   * debug level and the holder is built with null license info.
   */
  private LicenseHolder parseLicense(String license) {
    LicenseInfo lic = null;
    try {
      Properties props = new Properties();
      props.load(new StringReader(license));
      lic = new LicenseInfo(props);
    } catch (IOException | AddOnException e) {
      logger.debug(e.getMessage(), e);
    }
    // The role of a backup acquirer is what makes the info page show its backup server warning;
    // any other client gets DEFAULT.
    LicenseServerRole settings = LicenseServerRole.DEFAULT;
    if(licenseClient instanceof LicenseBackupAcquirer) {
      settings = ((LicenseBackupAcquirer)licenseClient).getRole();
    }
    return new LicenseHolder(lic, settings);
  }
  
  @Override
  public synchronized LicenseHolder loadLicense() throws Exception {
    // Only a missing cache triggers a fetch, so a failed fetch leaves the cache null and the next
    // call tries again.
    if(cachedLicenseData == null) {
      cachedLicenseData = fetchLicense();
    }
    
    return parseLicense(cachedLicenseData);
  }
  
  @Override
  public synchronized void invalidate() {
    // The next loadLicense then fetches from the server, unless an acquire fills the cache first.
    cachedLicenseData = null;
  }

  protected LicenseCache getUsageTracker() {
    return usageTracker;
  }

  LicenseLeaseTracker getLeaseTracker() {
    return leaseTracker;
  }
}
