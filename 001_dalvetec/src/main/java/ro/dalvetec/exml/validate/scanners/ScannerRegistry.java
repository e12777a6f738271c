package ro.dalvetec.exml.validate.scanners;

/**
 * The scanner registry.
 */
public class ScannerRegistry {
  /** The shared instance. */
  private static ScannerRegistry instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ScannerRegistry getInstance() {
    if (instance == null) {
      instance = new ScannerRegistry();
    }
    return instance;
  }
  /**
   * Reset.
   */
  public void reset() {
    // Nothing in the program registers scanners here, so there is none to drop.
  }
}
