package ro.dalvetec.contentcompletion.jsonschema;

import org.everit.json.schema.Schema;

/**
 * Completion data item.
 *
 *
 */
public class CompletionData {

  /**
   * The item display name.
   */
  private String name;

  /**
   * The schema of the item.
   */
  private Schema schema;

  /**
   * If this item is required.
   */
  private boolean required;

  /**
   * If this is an additional property.
   */
  private boolean additional;

  /**
   * If this is an optional property.
   */
  private boolean optional;

  /**
   * If this is an attribute.
   */
  private boolean attribute;

  /**
   * If this property is nullable.
   */
  private boolean nullable;

  /**
   * If this property is deprecated.
   */
  private boolean deprecated;

  /**
   * The depth.
   */
  private int depth;

  /**
   * The item index in the document.
   */
  private int index = -1;

  /**
   * Constructor.
   * 
   * @param name The item display name.
   * @param schema The schema.
   * @param required If this item is required.
   * @param additional If this is an additional property.
   * @param optional If this is an optional property.
   * @param attribute If this is an attribute.
   * @param nullable If this property is nullable.
   * @param deprecated If the property is deprecated.
   * @param depth The depth.
   * @param index Index.
   */
  public CompletionData(String name, Schema schema, boolean required, boolean additional,
      boolean optional, boolean attribute, boolean nullable, boolean deprecated, int depth, int index) {
    // Nothing is validated. Any combination of flags is accepted, including required together with
    // optional, and name or schema may be null.
    this.name = name;
    this.schema = schema;
    this.required = required;
    this.additional = additional;
    this.optional = optional;
    this.attribute = attribute;
    this.nullable = nullable;
    this.deprecated = deprecated;
    this.depth = depth;
    // This is the only constructor, so the -1 field initializer is always overwritten.
    this.index = index;
  }

  /**
   * Get the schema of the item.
   * 
   * @return The schema of the item.
   */
  public Schema getSchema() {
    return schema;
  }

  /**
   * Get item name.
   *
   * @return name
   *
   */
  public String getName() {
    return name;
  }

  /**
   * @return true if this property is required.
   */
  public boolean isRequired() {
    return required;
  }

  /**
   * @return true if the property is additional.
   */
  public boolean isAdditional() {
    return additional;
  }

  /**
   * @return true if this is a nullable property.
   */
  public boolean isNullable() {
    return nullable;
  }

  /**
   * @return true if the property is optional.
   */
  public boolean isOptional() {
    return optional;
  }

  /**
   * @return true if the property is deprecated.
   */
  public boolean isDeprecated() {
    return deprecated;
  }

  /**
   * @return true if this is an attribute.
   */
  public boolean isAttribute() {
    return attribute;
  }
/**
   * @return The depth.
   */
  public int getDepth() {
    return depth;
  }

  /**
   * @return The item index.
   */
  public int getIndex() {
    return index;
  }
  
  @Override
  public String toString() {
    // String conversion yields the display name, so joins and debug output show names. It is null
    // when constructed with a null name.
    return name;
  }

}
