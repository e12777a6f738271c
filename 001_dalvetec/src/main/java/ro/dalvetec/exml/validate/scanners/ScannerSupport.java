package ro.dalvetec.exml.validate.scanners;

import java.net.URL;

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
  /**
   * Get scanner for url.
   * @param uRL The u rl.
   * @return The scanner for url.
   */
  public static Object getScannerForUrl(URL uRL) { /*W6?*/
    // W6 TODO
    return null;
  }
}
