package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema reference scanner.
 */
public class JsonSchemaReferenceScanner {
  /** The json schema scanner. */
  private JsonSchemaScanner2 jsonSchemaScanner;

  /**
   * Constructor.
   * @param jsonSchemaScanner The json schema scanner.
   */
  public JsonSchemaReferenceScanner(JsonSchemaScanner2 jsonSchemaScanner) {
    this.jsonSchemaScanner = jsonSchemaScanner;
  }
}
