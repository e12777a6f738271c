package ro.dalvetec.exml.validate.scanners;

/**
 * The dita check cache.
 */
public class DitaCheckCache {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
