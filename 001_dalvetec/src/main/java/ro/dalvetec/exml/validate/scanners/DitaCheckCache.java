package ro.dalvetec.exml.validate.scanners;

/**
 * The dita check cache.
 */
public class DitaCheckCache {
  /** The shared instance. */
  private static DitaCheckCache instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized DitaCheckCache getInstance() {
    if (instance == null) {
      instance = new DitaCheckCache();
    }
    return instance;
  }
}
