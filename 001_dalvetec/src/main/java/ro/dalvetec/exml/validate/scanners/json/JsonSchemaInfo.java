package ro.dalvetec.exml.validate.scanners.json;

/**
 * What is known of the JSON Schema of a document: the system ID of the schema it names, whether
 * the document is itself a schema, and the text of that schema.
 */
public class JsonSchemaInfo {
  /** The system ID of the schema the document names, <code>null</code> if none. */
  private final String schemaSystemId;
  /** The kind of the document, <code>null</code> if it is not a schema. */
  private JsonSchemaType type;
  /** The text of the schema, <code>null</code> if unknown. */
  private String schemaText;

  /**
   * Constructor.
   * @param schemaSystemId The system ID of the schema the document names, <code>null</code> if none.
   */
  public JsonSchemaInfo(String schemaSystemId) {
    this.schemaSystemId = schemaSystemId;
  }

  /**
   * @return The system ID of the schema the document names, <code>null</code> if none.
   */
  public String getSchemaSystemId() {
    return schemaSystemId;
  }

  /**
   * @return The kind of the document, {@link JsonSchemaType#SCHEMA_JSON} for a schema,
   *         <code>null</code> otherwise.
   */
  public JsonSchemaType getType() {
    return type;
  }

  /**
   * @param type The kind of the document.
   */
  public void setType(JsonSchemaType type) {
    this.type = type;
  }

  /**
   * @return The text of the schema, <code>null</code> if unknown.
   */
  public String getSchemaText() {
    return schemaText;
  }

  /**
   * @param schemaText The text of the schema.
   */
  public void setSchemaText(String schemaText) {
    this.schemaText = schemaText;
  }

  /**
   * @return <code>true</code> if a schema is known for the document: it names one or its text
   *         is known.
   */
  public boolean hasJsonSchemaContent() {
    return schemaSystemId != null || schemaText != null;
  }
}
