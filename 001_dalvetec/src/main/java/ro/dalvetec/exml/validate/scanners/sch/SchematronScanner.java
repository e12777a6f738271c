package ro.dalvetec.exml.validate.scanners.sch;

/**
 * The schematron scanner.
 */
public class SchematronScanner {
  /** The phases. */
  private String[] phases;

  /**
   * Constructor.
   * @param phases The phases.
   */
  public SchematronScanner(String[] phases) {
    this.phases = phases;
  }
}
