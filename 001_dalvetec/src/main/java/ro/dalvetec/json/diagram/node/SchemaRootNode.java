package ro.dalvetec.json.diagram.node;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONLocation;
import org.json.JSONObject;

import ro.dalvetec.exml.editor.json.XMLAnchorFactory;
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
   * The text the schema was read from, <code>null</code> when not known.
   */
  private String sourceText;

  /**
   * The locations found in the source text, by JSON pointer.
   */
  private final Map<String, JSONLocation> locations = new HashMap<>();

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
   * Create root node for a schema definition read from a text, whose values then have their
   * locations.
   *
   * @param schemaObject Schema definition json object.
   * @param address      Location of file where definition is stored.
   * @param sourceText   The text the definition was read from.
   */
  public SchemaRootNode(JSONObject schemaObject, String address, String sourceText) {
    this(schemaObject, address);
    this.sourceText = sourceText;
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
  public JSONLocation getValueLocation(String jsonPointer) {
    // Found once per pointer: columns of the start from 0, as the editor's locations.
    return locations.computeIfAbsent(jsonPointer, pointer -> {
      int[] range = XMLAnchorFactory.resolveRange(pointer, sourceText);
      return new JSONLocation(range[0], range[1] > 0 ? range[1] - 1 : -1, range[2], range[3]);
    });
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
