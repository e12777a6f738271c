package ro.dalvetec.exml.zip.errorscanner;

/**
 * The error scanner registry.
 */
public class ErrorScannerRegistry {
  /** The shared instance. */
  private static ErrorScannerRegistry instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ErrorScannerRegistry getInstance() {
    if (instance == null) {
      instance = new ErrorScannerRegistry();
    }
    return instance;
  }
}
