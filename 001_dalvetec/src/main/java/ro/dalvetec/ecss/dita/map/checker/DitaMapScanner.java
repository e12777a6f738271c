package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import ro.dalvetec.ecss.dita.map.checker.profiles.CheckProfile;

/**
 * The dita map scanner.
 */
public class DitaMapScanner {
  /**
   * Scan.
   */
  public void scan(URL uRL, ScannerConfiguration scannerConfiguration, CheckProfile checkProfile) {
  }
}
