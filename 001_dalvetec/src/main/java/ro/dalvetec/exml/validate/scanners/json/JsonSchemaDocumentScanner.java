package ro.dalvetec.exml.validate.scanners.json;

import java.util.Collections;

/**
 * The json schema document scanner: checks the syntax of a JSON schema, then validates it against
 * the meta-schema it names.
 */
public class JsonSchemaDocumentScanner extends JsonSchemaUrlScanner {
  /** The json info. */
  private JsonSchemaInfo jsonInfo;

  /**
   * Constructor.
   * @param jsonInfo The json info: its schema system ID is the meta-schema the document names.
   */
  public JsonSchemaDocumentScanner(JsonSchemaInfo jsonInfo) {
    super(Collections.singletonList(jsonInfo.getSchemaSystemId()));
    this.jsonInfo = jsonInfo;
  }
}
