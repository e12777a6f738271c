package ro.dalvetec.exml.validate.scanners;

/**
 * The sql scanner.
 */
public class SqlScanner {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public SqlScanner(Object object) {
    this.object = object;
  }
}
