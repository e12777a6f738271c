package ro.dalvetec.exml.validate.scanners.json;

/**
 * The JSON Schema detected for a document, with what is known of it.
 */
public class JsonSchemaScanner2 extends JsonSchemaInfo {
  /** The json schema. */
  private boolean jsonSchema;
  /** The schema type. */
  private SchemaReferenceType schemaType;
  /** The schema url. */
  private String schemaURL;
  /** The schema version. */
  private JsonSchemaDraft schemaVersion;
  /** The schema. */
  private String schema;
  /** The document type. */
  private JsonDocumentType documentType;
  /** The schema url. */
  private String schemaUrl;
  /** The recognized schema. */
  private boolean recognizedSchema;

  /**
   * Constructor.
   * @param schemaSystemId The system ID of the detected schema, <code>null</code> if none.
   */
  public JsonSchemaScanner2(String schemaSystemId) {
    super(schemaSystemId);
  }

  /**
   * Is json schema.
   * @return The json schema.
   */
  public boolean isJsonSchema() {
    return jsonSchema;
  }

  /**
   * Get schema type.
   * @return The schema type.
   */
  public SchemaReferenceType getSchemaType() {
    return schemaType;
  }

  /**
   * Get schema url.
   * @return The schema url.
   */
  public String getSchemaURL() {
    return schemaURL;
  }


  /**
   * Get schema version.
   * @return The schema version.
   */
  public JsonSchemaDraft getSchemaVersion() {
    return schemaVersion;
  }

  /**
   * Get schema.
   * @return The schema.
   */
  public String getSchema() {
    return schema;
  }

  /**
   * Get document type.
   * @return The document type.
   */
  public JsonDocumentType getDocumentType() {
    return documentType;
  }

  /**
   * Get schema url.
   * @return The schema url.
   */
  public String getSchemaUrl() {
    return schemaUrl;
  }

  /**
   * Has schema reference.
   * @return The schema reference.
   */
  public boolean hasSchemaReference() {
    // A schema given by location or inline.
    return schemaURL != null || schemaUrl != null || schema != null;
  }

  /**
   * Is recognized schema.
   * @return The recognized schema.
   */
  public boolean isRecognizedSchema() {
    return recognizedSchema;
  }
}
