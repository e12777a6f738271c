package ro.dalvetec.exml.zip.errorscanner;

/**
 * The error scanner registry.
 */
public class ErrorScannerRegistry {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
