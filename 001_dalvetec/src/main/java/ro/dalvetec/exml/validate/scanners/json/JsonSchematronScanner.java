package ro.dalvetec.exml.validate.scanners.json;

import java.io.Reader;

import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.scanners.sch.SchematronScanner;

/**
 * The json schematron scanner.
 */
public class JsonSchematronScanner implements ErrorScanner {
  /** The schematron scanner. */
  private SchematronScanner schematronScanner;

  /**
   * Constructor.
   * @param schematronScanner The schematron scanner.
   */
  public JsonSchematronScanner(SchematronScanner schematronScanner) {
    this.schematronScanner = schematronScanner;
  }

  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    // W6 TODO
    return null;
  }

  @Override
  public boolean isIgnorable() {
    return false;
  }
}
