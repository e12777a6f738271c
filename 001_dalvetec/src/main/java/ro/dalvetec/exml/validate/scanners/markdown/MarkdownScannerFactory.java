package ro.dalvetec.exml.validate.scanners.markdown;

import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The markdown scanner factory.
 */
public class MarkdownScannerFactory {
  /**
   * Get error scanner.
   * @return The error scanner.
   */
  public static ErrorScanner getErrorScanner() {
    // W6 TODO
    return null;
  }
}
