package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema info.
 */
public class JsonSchemaInfo {
  /** The object. */
  private Object object;
  /** The type. */
  private JsonSchemaType type;
  /** The schema text. */
  private String schemaText;

  /**
   * Constructor.
   * @param object The object.
   */
  public JsonSchemaInfo(Object object) {
    this.object = object;
  }

  /**
   * Get type.
   * @return The type.
   */
  public JsonSchemaType getType() {
    return type;
  }

  /**
   * Get schema text.
   * @return The schema text.
   */
  public String getSchemaText() {
    return schemaText;
  }

  /**
   * Has json schema content.
   * @return The json schema content.
   */
  public boolean hasJsonSchemaContent() {
    // W6 TODO
    return false;
  }
}
