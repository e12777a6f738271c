package ro.dalvetec.contentcompletion.json;

import org.everit.json.schema.Schema;

/**
 * A value provided by a Json Schema
 */
public class JsonSchemaValue {
  /**
   * The character value.
   */
  private String value;
  
  /**
   * The schema for the character value.
   */
  private Schema schema;
  
  /**
   * Indicates if the value is quoted.
   */
  private boolean quoted;
  
  /**
   * Indicates the character sequence has a trailing comma (,).
   */
  private boolean trailingComma;

  /**
   * Indicates if it is a property key.
   */
  private boolean propertyKey;
  
  /**
   * The cursor offset position inside the character sequence.
   */
  private int caretOffset;
  
  /**
   * The kind of JsonSchemaValue.
   */
  private int kind = -1;

  /**
   * Constructor.
   * 
   * @param value The character value.
   * @param schema The schema for the character value.
   * @param quoted Indicates if the value is quoted.
   * @param trailingComma Indicates the character sequence has a trailing comma (,).
   * @param propertyKey Indicates if the value is a property key.
   * @param caretOffset The cursor offset position inside the character sequence, <code>-1</code> to be ignored.
   * @param kind Completion item kind.
   */
  public JsonSchemaValue(String value, Schema schema, boolean quoted, boolean trailingComma, boolean propertyKey, int caretOffset, int kind) {
    // Fields are stored as given. The schema is null for enum values built by JsonSchemaManager.
    super();
    this.value = value;
    this.schema = schema;
    this.quoted = quoted;
    this.trailingComma = trailingComma;
    this.propertyKey = propertyKey;
    this.caretOffset = caretOffset;
    this.kind = kind;
  }

  /**
   * @return <code>true</code> if the schema of the value allows only strings.
   */
  public boolean isStringType() {
    return schema instanceof org.everit.json.schema.StringSchema;
  }

  /**
   * @return The schema for the character value.
   */
  public Schema getSchema() {
    return schema;
  }
  
  /**
   * Returns the value.
   * 
   * @return The value.
   */
  public String getValue() {
    return value;
  }

  /**
   * Indicates if the value is quoted.
   * 
   * @return <code>true</code> if the value is quoted.
   */
  public boolean isQuoted() {
    return quoted;
  }

  /**
   * Indicates the character sequence has a trailing comma (,).
   * 
   * @return <code>true</code> if the character sequence has a trailing comma (,).
   */
  public boolean hasTrailingComma() {
    return trailingComma;
  }

  /**
   * Indicates if it is a property key.
   * 
   * @return <code>true</code> if it is a property key.
   */
  public boolean isPropertyKey() {
    return propertyKey;
  }

  /**
   * Get The cursor offset position inside the character sequence.
   * 
   * @return The cursor offset position inside the character sequence. <code>-1</code> if should be ignored.
   */
  public int getCaretOffset() {
    // With -1, JsonCompletionItem falls back to the end of its built text.
    return caretOffset;
  }
  
  /**
   * Get the kind of the schema value.
   * 
   * @return The kind.
   */
  public int getKind() {
    // JsonCompletionItem returns this as its type unless the schema is deprecated. Kind 105 also
    // turns off generated content there.
    return kind;
  }

  @Override
  public String toString() {
    // Returns the raw value, which is what list debug logging prints; it may be null.
    return value;
  }
}
