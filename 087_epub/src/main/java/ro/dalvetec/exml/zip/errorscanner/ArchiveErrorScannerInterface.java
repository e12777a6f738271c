package ro.dalvetec.exml.zip.errorscanner;

import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The archive error scanner interface.
 */
public interface ArchiveErrorScannerInterface {
  /**
   * Scan.
   * @param systemID The system id.
   * @return The scan.
   */
  List<DocumentPositionedInfo> scan(String systemID);
}
