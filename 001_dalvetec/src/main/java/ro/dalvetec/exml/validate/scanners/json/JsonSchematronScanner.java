package ro.dalvetec.exml.validate.scanners.json;

import ro.dalvetec.exml.validate.scanners.sch.SchematronScanner;

/**
 * The json schematron scanner.
 */
public class JsonSchematronScanner {
  /** The schematron scanner. */
  private SchematronScanner schematronScanner;

  /**
   * Constructor.
   * @param schematronScanner The schematron scanner.
   */
  public JsonSchematronScanner(SchematronScanner schematronScanner) {
    this.schematronScanner = schematronScanner;
  }
}
