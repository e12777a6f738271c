package ro.dalvetec.json.diagram.node;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.model.SchemaPropertyApi;

/**
 * For pattern properties the name is a regex.
 * For normal properties the name is a property name.
 */
public class SchemaPropertyNode extends SchemaDefinitionNode implements SchemaPropertyApi {

  /**
   * True if is a pattern property.
   */
  private boolean patternProperty;

  /**
   * Create Schema Property Node.
   *
   * @param name           Name of definition.
   * @param schemaObject   JSON Schema definition.
   * @param parent         Parent schema node.
   * @param patternProperty True if is a pattern property.
   */
  public SchemaPropertyNode(String name, JSONObject schemaObject, SchemaNode parent, boolean patternProperty) {
    super(name, schemaObject, parent);
    // The flag changes only the reported type. For pattern properties the name is stored as the
    // regex, unchanged.
    this.patternProperty = patternProperty;
  }

  /**
   * Clone constructor.
   *
   * @param other        Other property.
   * @param schemaObject JSON object of same parent type.
   */
  private SchemaPropertyNode(SchemaPropertyNode other, JSONObject schemaObject) {
    // The clone keeps the name, parent and pattern flag, and takes only the new JSON.
    super(other.getName(), schemaObject, other.getParent());
    patternProperty = other.patternProperty;
  }

  @Override
  public String getType() {
    // "pattern_property" versus "property" is how callers tell the two kinds apart.
    return patternProperty ? "pattern_property" : "property";
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject newSchemaObject) {
    return new SchemaPropertyNode(this, newSchemaObject);
  }

  /**
   * Check if this is a pattern property.
   *
   * @return True if is a pattern property.
   */
  public boolean isPatternProperty() {
    return patternProperty;
  }
}
