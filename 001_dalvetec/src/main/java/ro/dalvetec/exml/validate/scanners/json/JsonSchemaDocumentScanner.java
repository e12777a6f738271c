package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema document scanner.
 */
public class JsonSchemaDocumentScanner extends JsonScanner {
  /** The json info. */
  private JsonSchemaInfo jsonInfo;

  /**
   * Constructor.
   * @param jsonInfo The json info.
   */
  public JsonSchemaDocumentScanner(JsonSchemaInfo jsonInfo) {
    this.jsonInfo = jsonInfo;
  }
}
