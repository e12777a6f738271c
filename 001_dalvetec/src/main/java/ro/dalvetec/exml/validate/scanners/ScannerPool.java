package ro.dalvetec.exml.validate.scanners;

/**
 * The scanner pool.
 */
public class ScannerPool {
  /** The shared instance. */
  private static ScannerPool instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ScannerPool getInstance() {
    if (instance == null) {
      instance = new ScannerPool();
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
