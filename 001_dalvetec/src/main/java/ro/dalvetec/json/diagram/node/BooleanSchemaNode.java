package ro.dalvetec.json.diagram.node;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * An schema definition or property can have a boolean value.
 */
public interface BooleanSchemaNode extends SchemaNode {
  /**
   * Get boolean value of schema.
   *
   * @return Boolean value of schema definition.
   */
  Boolean getBooleanValue();

  /**
   * Set boolean value for schema.
   *
   * @param booleanValue Value of schema definition or property.
   */
  void setBooleanValue(boolean booleanValue);
}
