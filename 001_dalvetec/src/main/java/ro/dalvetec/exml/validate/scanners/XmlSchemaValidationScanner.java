package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.util.List;
import org.xml.sax.InputSource;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The xml schema validation scanner.
 */
public class XmlSchemaValidationScanner {
  /** The builtin schemas. */
  private InputSource[] builtinSchemas;
  /** The capabilities. */
  private long capabilities;

  /**
   * Get builtin schemas.
   * @return The builtin schemas.
   */
  public InputSource[] getBuiltinSchemas() {
    return builtinSchemas;
  }

  /**
   * Get capabilities.
   * @return The capabilities.
   */
  public long getCapabilities() {
    return capabilities;
  }

  /**
   * Use builtin schemas.
   * @return The use builtin schemas.
   */
  public boolean useBuiltinSchemas() {
    // W6 TODO
    return false;
  }

  /**
   * Scan.
   * @param fileName The file name.
   * @param document The document.
   * @param severity The severity.
   * @param continueAfterError The continue after error.
   * @return The scan.
   */
  public List<DocumentPositionedInfo> scan(String fileName, Reader document, int severity, int continueAfterError) {
    // W6 TODO
    return null;
  }
}
