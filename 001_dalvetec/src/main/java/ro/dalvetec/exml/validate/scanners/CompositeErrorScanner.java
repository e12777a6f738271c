package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The composite error scanner.
 */
public class CompositeErrorScanner {
  /** The error scanner. */
  private ErrorScanner[] errorScanner;
  /** The combined. */
  private boolean combined;

  /**
   * Constructor.
   * @param errorScanner The error scanner.
   */
  public CompositeErrorScanner(ErrorScanner[] errorScanner) {
    this.errorScanner = errorScanner;
  }

  /**
   * Is combined.
   * @return The combined.
   */
  public boolean isCombined() {
    return combined;
  }

  /**
   * Prepare scanners.
   */
  public void prepareScanners() {
    // W6 TODO
  }
}
