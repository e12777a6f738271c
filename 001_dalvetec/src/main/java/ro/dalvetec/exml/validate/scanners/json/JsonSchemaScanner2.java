package ro.dalvetec.exml.validate.scanners.json;


/**
 * The JSON Schema detected for a document, with what is known of it.
 */
public class JsonSchemaScanner2 extends JsonSchemaInfo {
  /** The json schema. */
  private boolean jsonSchema;
  /** The schema type. */
  private SchemaReferenceType schemaType;
  /** The location of the schema an instance document names. */
  private String schemaURL;
  /** The schema version. */
  private JsonSchemaDraft schemaVersion;
  /** The schema an instance document names, as given. */
  private String schema;
  /** The document type. */
  private JsonDocumentType documentType;
  /** The meta-schema a schema document names. */
  private String schemaUrl;
  /** The recognized schema. */
  private boolean recognizedSchema;

  /**
   * Constructor.
   * @param schemaSystemId The system ID of the detected schema, <code>null</code> if none.
   */
  public JsonSchemaScanner2(String schemaSystemId) {
    super(schemaSystemId);
    if (schemaSystemId != null && !schemaSystemId.trim().isEmpty()) {
      JSONSchemaVersion version = JSONSchemaVersionDetector.detect(schemaSystemId);
      if (version != JsonSchemaDraft.SCHEMA_OTHER) {
        // The document names a meta-schema: it is a schema itself, checked against that meta-schema.
        jsonSchema = true;
        recognizedSchema = true;
        documentType = JsonDocumentType.SCHEMA_JSON;
        setType(JsonSchemaType.SCHEMA_JSON);
        schemaUrl = schemaSystemId;
        schemaVersion = (JsonSchemaDraft) version;
      } else {
        // The document is an instance of the schema it names.
        schemaType = SchemaReferenceType.SCHEMA_JSON;
        schemaURL = schemaSystemId;
        schema = schemaSystemId;
        schemaVersion = JsonSchemaDraft.SCHEMA_NONE;
      }
    }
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
