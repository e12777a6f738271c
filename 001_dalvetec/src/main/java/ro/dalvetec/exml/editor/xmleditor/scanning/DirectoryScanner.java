package ro.dalvetec.exml.editor.xmleditor.scanning;

import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * The directory scanner.
 */
public class DirectoryScanner {

  /**
   * Scans.
   */
  public boolean scan(String filesPattern, int value, boolean flag, ProgressTrackerInterface progressTracker) {
    return false;
  }
}
