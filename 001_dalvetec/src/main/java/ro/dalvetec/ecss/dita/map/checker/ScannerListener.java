package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The scanner listener.
 */
public interface ScannerListener {
  /**
   * Problem found.
   */
  void problemFound(DocumentPositionedInfo dpi);

  /**
   * Tells if cancelled.
   */
  boolean isCancelled();

  /**
   * Resource visited.
   */
  void resourceVisited(URL parentURL);

  /**
   * Parent info reported.
   */
  void parentInfoReported(DocumentPositionedInfo parentInfo);
}
