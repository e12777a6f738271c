package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.exml.validate.ErrorScanner;

import java.net.URL;

/**
 * The scanner support.
 */
public class ScannerSupport {
  /**
   * Get default scanner.
   * @return The default scanner.
   */
  public static ErrorScanner getDefaultScanner() {
    // W6 TODO
    return null;
  }
  /**
   * Get scanner for url.
   * @param uRL The u rl.
   * @return The scanner for url.
   */
  public static ErrorScanner getScannerForUrl(URL uRL) {
    // W6 TODO
    return null;
  }
}
