package ro.dalvetec.json.diagram.node;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Implementation of a Data source representing a Schema.
 */
public class SchemaRootNode extends SchemaDefinitionNode implements DiagramDataSource {

  /**
   * Base URI of the schema.
   */
  private String baseUri;

  /**
   * Create root node for a schema definition.
   *
   * @param schemaObject Schema definition json object.
   * @param address      Location of file where definition is stored.
   */
  public SchemaRootNode(JSONObject schemaObject, String address) {
    // The root is named "schema" and has no parent. Because its key and type are both "schema",
    // toJsonPointer adds no segment, so the root's pointer is empty.
    super("schema", schemaObject, null);
    baseUri = address;
  }

  /**
   * Clone root node.
   *
   * @param other        Other Definition.
   * @param schemaObject JSON object of same parent type.
   */
  private SchemaRootNode(SchemaRootNode other, JSONObject schemaObject) {
    // getType() is always "schema", so the clone gets the same name as the original root.
    super(other.getType(), schemaObject, null);
    baseUri = other.baseUri;
  }

  @Override
  public String getBaseUri() {
    return baseUri;
  }

  @Override
  public String getType() {
    return "schema";
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject newSchemaObject) {
    return new SchemaRootNode(this, newSchemaObject);
  }
}
