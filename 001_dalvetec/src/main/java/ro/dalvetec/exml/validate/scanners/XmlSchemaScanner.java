package ro.dalvetec.exml.validate.scanners;

/**
 * The xml schema scanner.
 */
public class XmlSchemaScanner {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   * @param flag The flag.
   */
  public XmlSchemaScanner(boolean flag) {
    this.flag = flag;
  }
}
