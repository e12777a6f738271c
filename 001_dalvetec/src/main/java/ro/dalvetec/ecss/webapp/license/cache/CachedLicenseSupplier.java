package ro.dalvetec.ecss.webapp.license.cache;

import java.util.concurrent.TimeUnit;

import ro.dalvetec.licensing.client.LicenseAllocationException;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.license.LicenseExpiredException;

/**
 * Implementation of license supplier with Cache.
 */
public class CachedLicenseSupplier {
  /**
   * The license supplier.
   */
  private LicenseSupplier source;
  /**
   * Timeout interval for flushing the cache.
   */
  final long timeoutNanos;

  /**
   * Cached license values.
   */
  transient volatile LicenseInfo cachedLicense;

  /**
   * Time at which cache is expired and should be flushed.
   */
  transient volatile long expiresAt;

  /**
   * Constructor creating a CachedLicenseSupplier expiring entries according to default.
   *
   * @param source supplier of the license.
   */
  public CachedLicenseSupplier(LicenseSupplier source) {
    this.source = source;
    // A loaded license is reused for 30 minutes, which is 1,800,000,000,000 ns.
    this.timeoutNanos = TimeUnit.MINUTES.toNanos(30);
  }

  /**
   * Returns the cached or a new license.
   *
   * @return License info.
   * @throws LicenseExpiredException when the license is expired.
   * @throws LicenseAllocationException when the license cannot be obtained.
   * @throws Exception when another error occurs.
   **/
  public LicenseInfo getLicense() throws LicenseExpiredException, LicenseAllocationException, Exception {
    // The volatile field is read once, so the expiry test and the later compare under the lock use
    // the same value.
    long expiresAtLocal = expiresAt;
    long nanos = System.nanoTime();
    // Zero means nothing has been loaded yet. The difference is compared with zero, not the raw
    // values, so the test stays correct when nanoTime wraps around.
    if (expiresAtLocal != 0 && (nanos - expiresAtLocal) < 0) {
      return cachedLicense;
    } else {
      synchronized (this) {
        // Only a thread that still sees the stamp it read does the reload. Threads that waited on
        // the lock find a newer stamp and return the license that was just cached.
        if (expiresAtLocal == expiresAt) {
          // If loadLicense throws, neither field changes and the next call tries again.
          LicenseInfo license = source.loadLicense();
          // The license is written before the stamp, so a reader that sees the new stamp also sees
          // the new license.
          cachedLicense = license;
          long deadline = nanos + timeoutNanos;
          // Zero is reserved for "not loaded", so a deadline that lands exactly on 0 is stored as
          // 1.
          expiresAt = deadline != 0 ? deadline : 1;
          return license;
        }
      }
    }
    // will only occur if some other thread already loaded and cached the license
    return cachedLicense;
  }
}
