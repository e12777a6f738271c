package ro.dalvetec.exml.validate.scanners.schematron;

import java.io.Reader;
import org.xml.sax.InputSource;

/**
 * The schematron scanner.
 */
public class SchematronScanner {
  /** The scanned document type. */
  private ScannedDocumentType scannedDocumentType;
  /** The input source. */
  private InputSource inputSource;
  /** The run untrusted code. */
  private boolean runUntrustedCode;

  /**
   * Constructor.
   * @param scannedDocumentType The scanned document type.
   * @param inputSource The input source.
   * @param runUntrustedCode The run untrusted code.
   */
  public SchematronScanner(ScannedDocumentType scannedDocumentType, InputSource inputSource, boolean runUntrustedCode) {
    this.scannedDocumentType = scannedDocumentType;
    this.inputSource = inputSource;
    this.runUntrustedCode = runUntrustedCode;
  }

  /**
   * Scan.
   * @param documentLocation The document location.
   * @param documentReader The document reader.
   * @param value The value.
   * @param value2 The value2.
   * @return The scan.
   */
  public Object scan(String documentLocation, Reader documentReader, int value, int value2) { /*W6?*/
    // W6 TODO
    return null;
  }
}
