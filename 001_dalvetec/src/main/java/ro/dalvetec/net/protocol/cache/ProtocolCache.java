package ro.dalvetec.net.protocol.cache;

/**
 * Whether the resources read through URLs are cached.
 */
public final class ProtocolCache {

  /** <code>true</code> while caching is on. */
  private static volatile boolean enabled;

  /**
   * Utility class.
   */
  private ProtocolCache() {
  }

  /**
   * @param on <code>true</code> to cache from now on; <code>false</code> stops.
   */
  public static void setEnabled(boolean on) {
    enabled = on;
  }

  /**
   * @return <code>true</code> while caching is on.
   */
  public static boolean isEnabled() {
    return enabled;
  }
}
