package ro.dalvetec.json.diagram.model;

/**
 * A node that stands for a property of an object schema.
 */
public interface SchemaPropertyApi extends SchemaNodeSupport {

  /**
   * @return <code>true</code> for a property of "patternProperties".
   */
  boolean isPatternProperty();
}
