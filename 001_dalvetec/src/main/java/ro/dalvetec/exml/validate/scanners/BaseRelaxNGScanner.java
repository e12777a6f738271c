package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.ValidationDescription;

/**
 * The base relax ngscanner.
 */
public class BaseRelaxNGScanner {
  /** The scanner flags. */
  private long scannerFlags;
  /** The engine name. */
  private String engineName;
  /** The remote validation supported. */
  private boolean remoteValidationSupported;
  /** The capabilities. */
  private long capabilities;
  /** The connect message. */
  private String connectMessage;
  /** The connect details. */
  private String connectDetails;

  /**
   * Get scanner flags.
   * @return The scanner flags.
   */
  public long getScannerFlags() {
    return scannerFlags;
  }

  /**
   * Scan.
   * @param scannedID The scanned id.
   * @param initialContentReader The initial content reader.
   * @param splitLevel The split level.
   * @param serialNumber The serial number.
   * @return The scan.
   */
  public List<DocumentPositionedInfo> scan(String scannedID, Reader initialContentReader, int splitLevel, int serialNumber) {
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
   * Get validation description.
   * @param contentString The content string.
   * @return The validation description.
   */
  public ValidationDescription getValidationDescription(String contentString) {
    // W6 TODO
    return null;
  }

  /**
   * Is remote validation supported.
   * @return The remote validation supported.
   */
  public boolean isRemoteValidationSupported() {
    return remoteValidationSupported;
  }

  /**
   * Get capabilities.
   * @return The capabilities.
   */
  public long getCapabilities() {
    return capabilities;
  }

  /**
   * Get connect message.
   * @return The connect message.
   */
  public String getConnectMessage() {
    return connectMessage;
  }

  /**
   * Get connect details.
   * @return The connect details.
   */
  public String getConnectDetails() {
    return connectDetails;
  }
}
