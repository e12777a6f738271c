package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema scanner.
 */
public class JsonSchemaScanner {
  /** The system id. */
  private String systemId;

  /**
   * Constructor.
   * @param systemId The system id.
   */
  public JsonSchemaScanner(String systemId) {
    this.systemId = systemId;
  }
}
