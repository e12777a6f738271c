package ro.dalvetec.exml.validate.scanners;

/**
 * The scanner support.
 */
public class ScannerSupport {
  /**
   * Get default scanner.
   * @return The default scanner.
   */
  public static Object getDefaultScanner() { /*W6?*/
    // W6 TODO
    return null;
  }
}
