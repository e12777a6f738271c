package ro.dalvetec.exml.validate.scanners.html;

import java.io.Reader;

import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.scanners.sch.SchematronScanner;

/**
 * The schematron xslt scanner.
 */
public class SchematronXsltScanner implements ErrorScanner {
  /** The schematron scanner. */
  private SchematronScanner schematronScanner;

  /**
   * Constructor.
   * @param schematronScanner The schematron scanner.
   */
  public SchematronXsltScanner(SchematronScanner schematronScanner) {
    this.schematronScanner = schematronScanner;
  }

  /**
   * The HTML document is checked by the Schematron scanner as it is.
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    return schematronScanner.validate(url, reader, startOffset, endOffset);
  }

  @Override
  public boolean isIgnorable() {
    return false;
  }
}
