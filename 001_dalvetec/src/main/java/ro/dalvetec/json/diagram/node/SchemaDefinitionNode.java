/*
 * Turns one JSON Schema object into a diagram node whose children are built on demand from the
 * keys of that object. getChildren walks the keys once, asks createChild for a node per key and
 * keeps only non-null results. Later edits reach the same list through the add, insert and remove
 * methods of AbstractSchemaNode, which call createChild for new keys. createChild sends each
 * structural keyword to the matching node type; any other key, such as "type", yields no child.
 */
package ro.dalvetec.json.diagram.node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.model.SchemaNodeSupport;

/**
 * Schema definition node.
 */
public class SchemaDefinitionNode extends AbstractSchemaNode implements SchemaNodeSupport {

  /**
   * Name of definition.
   */
  private String name;

  /**
   * Definition child nodes.
   */
  private List<SchemaNode> children;

  /**
   * Create Schema Definition Node.
   *
   * @param name         Name of definition.
   * @param schemaObject JSON Schema definition.
   * @param parent       Parent schema node.
   */
  public SchemaDefinitionNode(String name, JSONObject schemaObject, SchemaNode parent) {
    super(schemaObject, parent);
    this.name = name;
  }

  /**
   * Clone Definition node.
   *
   * @param other        Other Definition.
   * @param schemaObject JSON object of same parent type.
   */
  private SchemaDefinitionNode(SchemaDefinitionNode other, JSONObject schemaObject) {
    super(schemaObject, other.getParent());
    name = other.name;
  }

  @Override
  public List<SchemaNode> getChildren() {
    // The list is built on the first call and then cached, so keys put straight into the JSON
    // object afterwards do not show up here.
    if (children == null) {
      children = new ArrayList<>();
      JSONObject json = getJson();
      Set<String> keys = json.keySet();
      for (String key : keys) {
        SchemaNode child = createChild(key, json);
        // Null means the key has no structural meaning here or its value has the wrong shape, for
        // example "not": true.
        if (child != null) {
          children.add(child);
        }
      }
    }
    return children;
  }

  @Override
  public SchemaNode createChild(String name, JSONObject json) {
    SchemaNode child = null;

    switch (name) {
      case "properties":
      case "patternProperties":
      case "$defs":
      case "definitions":
      case "dependentSchemas":
      case "dependencies":
        JSONObject childJS = json.optJSONObject(name);
        if (childJS != null) {
          child = SchemaNodeFactory.createDefinition(name, childJS, this);
        }
        break;
      case "dependentRequired":
        JSONObject jsonO = json.optJSONObject(name);
        if (jsonO != null) {
          child = SchemaNodeFactory.createDefinition(name, jsonO, this);
        }
        break;
      // These nested schemas become plain definition nodes; a boolean form such as
      // "additionalProperties": false gives null from optJSONObject and so no child.
      case "additionalProperties":
      case "unevaluatedProperties":
      case "unevaluatedItems":
      case "additionalItems":
        JSONObject jo = json.optJSONObject(name);
        if (jo != null) {
          child = new SchemaDefinitionNode(name, jo, this);
        }
        break;
      // The factory decides by value type: an object for "items" gives a keyword node over that
      // object, while an array gives an array-form keyword node over this node's own JSON. Any
      // other value gives null.
      case "prefixItems":
        Object value = json.opt(name);
        if (value != null) {
          child = SchemaNodeFactory.createPrefixItems(value, this);
        }
        break;
      case "items":
        value = json.opt(name);
        if (value != null) {
          child = SchemaNodeFactory.createItems(value, this);
        }
        break;
      case "allOf":
      case "anyOf":
      case "oneOf":
        // The value's type is not checked here; the node gets this object's JSON and the keyword.
        child = new ArrayNode(json, name, this);
        break;
      case "if":
      case "then":
      case "else":
        // "if": true becomes a boolean node; every other value goes to ConditionalNode, which
        // reads optJSONObject(keyword).
        if (json.optJSONObject(name) == null && json.opt(name) instanceof Boolean) {
          child = new BooleanConditionalNode(name, json, (Boolean) json.opt(name), this);
        } else {
          child = new ConditionalNode(json, name, this);
        }
        break;
      case "not":
        if (json.optJSONObject(name) != null) {
          child = new NotNode(json, this);
        }
        break;
      default:
        break;
    }

    return child;
  }

  @Override
  public String getType() {
    return "definition";
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String newName) {
    name = newName;
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject newSchemaObject) {
    // The clone keeps the name and parent and ignores deep; its children are rebuilt lazily from
    // newSchemaObject.
    return new SchemaDefinitionNode(this, newSchemaObject);
  }
}
