package ro.dalvetec.ecss.webapp.license;

import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.licensing.client.LicenseAcquirer;

/**
 * Tracks the licenses of logged out users.
 * Used by the LicenseServerManager class to release on the server
 * the licenses of users that did not come back within the lease interval.
 */
class LicenseLeaseTracker {
  /**
   * Map from the user ID to the time when the user's lease expires.
   */
  private final Map<String, Long> leases = new HashMap<>();
  
  /**
   * The time the server waits before releasing a user's license.
   */
  private final long leaseMillis;

  private final LicenseAcquirer licenseClient;

  private SystemClock clock;

  /**
   * The logger. 
   */
  private static final Logger logger = LoggerFactory.getLogger(LicenseLeaseTracker.class.getName());

  /**
   * Create a new inactive user tracker.
   * @param leaseMillis The amount of time we wait before we consider an user session expired.
   */
  public LicenseLeaseTracker(LicenseAcquirer licenseClient, long leaseMillis) {
    this(licenseClient, leaseMillis, new SystemClock());
  }
  
  /**
   * Create a new inactive user tracker using the given clock.
   * @param leaseMillis The amount of time we wait before we consider an user session expired.
   */
  LicenseLeaseTracker(LicenseAcquirer licenseClient, long leaseMillis, SystemClock clock) {
    this.licenseClient = licenseClient;
    this.leaseMillis = leaseMillis;
    this.clock = clock;
  }
  
  /**
   * Tries to remove a lease. 
   * It's not guaranteed the lease still exists.
   * 
   * @param userId The user ID to remove the active lease for.
   * @return whether we should continue to use the acquired license for the user.
   *  True means the user still had a lease.
   */
  public synchronized boolean removeLease(String userId) {
    // Consuming the lease stops the periodic job from releasing a license the user is using again.
    if(leases.containsKey(userId)) { // Lease existed but we didn't clear it yet
      leases.remove(userId);
      return true;  // Let the user continue working
    } else {
      return false;  // It wasn't cached or expired, we'll have to acquire a new license
    }
  }

  /**
   * Starts a lease for the user. The user's license is released
   * on the server once the lease expires.
   * @param userId The user that logged out.
   */
  public synchronized void renewLease(String userId) {
    logger.debug("Releasing license for user {}", userId);
    // Overwrites any earlier deadline, so a repeated logout restarts the interval. Example: now
    // 1000 and leaseMillis 5000 give a deadline of 6000.
    leases.put(userId, currentTime() + leaseMillis);
  }
  
  private long currentTime() {
    return clock.now();
  }
  
  /**
   * Collects the list of expired leases.
   * Note that we remove them from the lease tracker.
   * @return List of expired lease user IDs.
   */
  private synchronized List<String> collectExpired() {
    // Strict comparison: a deadline of 6000 counts as expired only from 6001. Collecting and
    // removing under the same lock as removeLease means a lease is either reused or released,
    // never both.
    long ct = currentTime();
    List<String> expired = leases.keySet().stream()
        .filter(u -> leases.get(u) < ct)
        .collect(Collectors.toList());
    
    leases.keySet().removeAll(expired);
    return expired;
  }
  
	
  /**
   * The job run by the timer to release expired licenses.
   */
  void releaseExpired() {
    // Server calls happen after the lock is dropped; the expired entries are already gone from the
    // map.
    List<String> needRelease = collectExpired();
    logger.debug("Releasing licenses for users {}", needRelease);
    for (String userId : needRelease) {
      licenseClient.release(userId, false, true);
    }
  }
  
  /**
   * Releases all licenses being tracked.
   * Releases them on the server too.
   */
  @VisibleForTesting
  void releaseAll() {
    for (String userId : leases.keySet()) {
      licenseClient.release(userId, false, true);
    }
  }

  /**
   * Schedules the job that periodically runs to remove inactive users.
   * @param scheduler The scheduler that will run the job at leaseMillis intervals.
   */
  public void scheduleReleases(ScheduledExecutorService scheduler) {
    // The first run comes after one leaseMillis, then one every leaseMillis. A lease that expires
    // just after a run waits for the next, so release comes 1 to 2 lease intervals after
    // renewLease.
    scheduler.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        releaseExpired();
      }
    }, leaseMillis, leaseMillis, TimeUnit.MILLISECONDS);
  }
}
