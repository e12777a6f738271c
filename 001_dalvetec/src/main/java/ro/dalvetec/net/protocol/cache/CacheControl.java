package ro.dalvetec.net.protocol.cache;

/**
 * Turns on and off the caching of the resources read through URLs, for a batch of reads of
 * the same resources.
 */
public final class CacheControl {

  /**
   * Utility class.
   */
  private CacheControl() {
  }

  /**
   * @param enabled <code>true</code> to cache the resources read from now on; <code>false</code>
   * also drops what was cached.
   */
  public static void setCachingEnabled(boolean enabled) {
    ProtocolCache.setEnabled(enabled);
  }
}
