package ro.dalvetec.json.diagram.node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Factory methods for creating schema properties and definitions.
 */
public class SchemaNodeFactory {

  /**
   * Private constructor for helper factory class.
   */
  private SchemaNodeFactory() {
    // Nothing
  }

  /**
   * Create definition node for keyword.
   *
   * @param keyword Keyword name
   * @param json Json definition content.
   * @param parent Parent schema node.
   * @return Schema definition node with definition content.
   * 
   */
  public static SchemaNode createDefinition(String keyword, JSONObject json, SchemaNode parent) {
    // A null JSON object yields no node.
    if (json == null) {
      return null;
    }

    // Object-form keyword node over the keyword's own object.
    SchemaNode child = new SchemaKeywordNode(keyword, parent, json);

    return child;
  }
  
  /**
   * Create items node from keyword.
   *
   * @param value      Keyword value
   * @param parent     Node parent of items
   *
   * @return Schema definition of items
   */
  public static SchemaNode createItems(Object value, SchemaNode parent) {
    SchemaNode child = null;
    // An object value is the object form: one schema for all items.
    if (value instanceof JSONObject) {
      child = new SchemaKeywordNode("items", parent, (JSONObject) value);
    } else if (value instanceof JSONArray) {
      // Use same json for array
      child = new SchemaKeywordNode("items", parent, parent.getJson(), true);
    }
    return child;
  }

  /**
   * Create prefix items node from keyword.
   *
   * @param value      Keyword value
   * @param parent     Node parent of prefix items
   *
   * @return Schema definition of prefix items
   */
  public static SchemaNode createPrefixItems(Object value, SchemaNode parent) {
    SchemaNode child = null;
    // prefixItems has only an array form. Any other value yields null.
    if (value instanceof JSONArray) {
      // Use same json for array
      child = new SchemaKeywordNode("prefixItems", parent, parent.getJson(), true);
    }
    return child;
  }
   
  /**
   * Create list of defined properties.
   *
   * @param propertiesJson JSON object with property definitions.
   * @param parent Parent node.
   * @return List of schema children.
   */
  static List<SchemaNode> createProperties(JSONObject propertiesJson, SchemaNode parent) {
    List<SchemaNode> children = new ArrayList<>();
    Set<String> keys = propertiesJson.keySet();
    // Children follow the key iteration order of the JSON object.
    for (String key : keys) {
      JSONObject json = propertiesJson.optJSONObject(key);

      // The boolean check comes first. Values that are neither boolean nor object are skipped, so
      // the list can be shorter than the key set.
      if (propertiesJson.get(key) instanceof Boolean) {
        children.add(new AnyPropertyNode(key, propertiesJson, (Boolean) propertiesJson.get(key), parent));
      } else if (json != null) {
        // The parent is the keyword node, whose name is its keyword, so this detects pattern
        // properties.
        boolean isPattern = parent.getName().equals("patternProperties");
        children.add(new SchemaPropertyNode(key, json, parent, isPattern));
      }
    }
    return children;
  }

  /**
   * Create list of defined definitions.
   *
   * @param json   JSON object with definitions.
   * @param parent Parent node.
   * @return List of schema children.
   */
  static List<SchemaNode> createDefinitions(JSONObject json, SchemaNode parent) {
    List<SchemaNode> children = new ArrayList<>();
    Set<String> keys = json.keySet();
    for (String key : keys) {
      JSONObject definitionJson = json.optJSONObject(key);

      // Same rule as for properties: booleans become leaves, and non-object values are skipped.
      if (json.get(key) instanceof Boolean) {
        children.add(new BooleanDefinitionNode(key, json, (Boolean) json.get(key), parent));
      } else if (definitionJson != null) {
        children.add(new SchemaDefinitionNode(key, definitionJson, parent));
      }

    }
    return children;
  }
}
