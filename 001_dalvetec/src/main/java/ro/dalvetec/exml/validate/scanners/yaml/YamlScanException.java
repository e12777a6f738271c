package ro.dalvetec.exml.validate.scanners.yaml;

import org.yaml.snakeyaml.scanner.ScannerException;

/**
 * Yaml scan exception
 */
public class YamlScanException extends Exception {

  /**
   * Creates a YamlScanException with the error message and cause.
   * 
   * @param e the source exception
   */
  public YamlScanException(ScannerException e) {
    // The cause is kept so createErrorInfo can read the ScannerException's problem mark.
    super(e.getMessage(), e);
  }
}
