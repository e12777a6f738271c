package org.json.oxygen;

import org.json.XMLParserConfiguration;

/**
 * Stand-in for the extended org.json's options of a JSON to XML conversion; a configuration
 * that org.json's <code>XML.toString</code> takes.
 */
public class JSONConversionOptions extends XMLParserConfiguration {

  /** The element name for array items, <code>null</code> for the default. */
  private final String arrayItemName;
  /** <code>true</code> to write the JSON type of each value as an attribute. */
  private final boolean includeTypes;
  /** The value of the attribute that lists the top properties, <code>null</code> for none. */
  private final String topPropertiesAttributeValue;
  /** <code>true</code> to write the schema of the document as an attribute. */
  private final boolean includeSchema;

  /**
   * @param arrayItemName The element name for array items, <code>null</code> for the default.
   * @param includeTypes <code>true</code> to write the JSON type of each value.
   * @param topPropertiesAttributeValue The value of the top properties attribute, may be <code>null</code>.
   * @param includeSchema <code>true</code> to write the schema of the document.
   */
  public JSONConversionOptions(String arrayItemName, boolean includeTypes, String topPropertiesAttributeValue,
      boolean includeSchema) {
    this.arrayItemName = arrayItemName;
    this.includeTypes = includeTypes;
    this.topPropertiesAttributeValue = topPropertiesAttributeValue;
    this.includeSchema = includeSchema;
  }

  /** @return The element name for array items, <code>null</code> for the default. */
  public String getArrayItemName() {
    return arrayItemName;
  }

  /** @return <code>true</code> to write the JSON type of each value. */
  public boolean isIncludeTypes() {
    return includeTypes;
  }

  /** @return The value of the top properties attribute, may be <code>null</code>. */
  public String getTopPropertiesAttributeValue() {
    return topPropertiesAttributeValue;
  }

  /** @return <code>true</code> to write the schema of the document. */
  public boolean isIncludeSchema() {
    return includeSchema;
  }
}
