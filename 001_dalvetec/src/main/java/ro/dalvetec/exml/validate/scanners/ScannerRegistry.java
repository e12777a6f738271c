package ro.dalvetec.exml.validate.scanners;

/**
 * The scanner registry.
 */
public class ScannerRegistry {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
