package ro.dalvetec.exml.validate;

import java.io.Reader;
import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The abstract scanner.
 */
public class AbstractScanner {
  /** The capabilities. */
  private long capabilities;
  /** The engine name. */
  private String engineName;
  /** The scanner flags. */
  private long scannerFlags;
  /** The remote connection error. */
  private String remoteConnectionError;
  /** The size limit. */
  private long sizeLimit;
  /** The detected by namespace. */
  private boolean detectedByNamespace;

  /**
   * Get capabilities.
   * @return The capabilities.
   */
  public long getCapabilities() {
    return capabilities;
  }

  /**
   * Scan.
   * @param systemId The system id.
   * @param input The input.
   * @param errorLevel The error level.
   * @param severity The severity.
   * @return The scan.
   */
  public List<DocumentPositionedInfo> scan(String systemId, Reader input, int errorLevel, int severity) {
    // W6 TODO
    return null;
  }

  /**
   * Get engine name.
   * @return The engine name.
   */
  public String getEngineName() {
    return engineName;
  }

  /**
   * Get scanner flags.
   * @return The scanner flags.
   */
  public long getScannerFlags() {
    return scannerFlags;
  }

  /**
   * Get remote connection error.
   * @return The remote connection error.
   */
  public String getRemoteConnectionError() {
    return remoteConnectionError;
  }

  /**
   * Get size limit.
   * @return The size limit.
   */
  public long getSizeLimit() {
    return sizeLimit;
  }

  /**
   * Validate document.
   * @param urlString The url string.
   * @param schemaInputStream The schema input stream.
   * @param errTh The err th.
   * @param maxValExc The max val exc.
   * @return The validate document.
   */
  public List<DocumentPositionedInfo> validateDocument(String urlString, Reader schemaInputStream, int errTh, int maxValExc) {
    // W6 TODO
    return null;
  }

  /**
   * Set detected by namespace.
   * @param flag The flag.
   */
  public void setDetectedByNamespace(boolean flag) {
    this.detectedByNamespace = flag;
  }
}
