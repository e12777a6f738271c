package ro.dalvetec.exml.validate.scanners.html;

import ro.dalvetec.exml.validate.scanners.sch.SchematronScanner;

/**
 * The schematron xslt scanner.
 */
public class SchematronXsltScanner {
  /** The schematron scanner. */
  private SchematronScanner schematronScanner;

  /**
   * Constructor.
   * @param schematronScanner The schematron scanner.
   */
  public SchematronXsltScanner(SchematronScanner schematronScanner) {
    this.schematronScanner = schematronScanner;
  }
}
