package ro.dalvetec.exml.zip.errorscanner;

import java.util.List;

import ro.dalvetec.exml.validate.ErrorScanner;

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
  /** The extensions. */
  private List<String> extensions;

  /**
   * Get extensions.
   * @return The extensions.
   */
  public List<String> getExtensions() {
    return extensions;
  }

  /**
   * Get scanner.
   * @param value The value.
   * @return The scanner.
   */
  public ErrorScanner getScanner(int value) {
    // W6 TODO
    return null;
  }
}
