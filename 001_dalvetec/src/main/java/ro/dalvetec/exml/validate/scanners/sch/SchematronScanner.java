package ro.dalvetec.exml.validate.scanners.sch;

import java.io.Reader;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The schematron scanner.
 */
public class SchematronScanner implements ErrorScanner {
  /** The phases. */
  private String[] phases;

  /**
   * Constructor.
   * @param phases The phases.
   */
  public SchematronScanner(String[] phases) {
    this.phases = phases;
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
