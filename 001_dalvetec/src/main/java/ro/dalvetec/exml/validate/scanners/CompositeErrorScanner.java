package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The composite error scanner.
 */
public class CompositeErrorScanner implements ErrorScanner {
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

  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    // W6 TODO
    return null;
  }

  @Override
  public boolean isIgnorable() {
    // W6 TODO
    return false;
  }
}
