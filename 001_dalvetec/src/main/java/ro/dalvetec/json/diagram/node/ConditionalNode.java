package ro.dalvetec.json.diagram.node;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Conditional definitions (if, then, else).
 */
public class ConditionalNode extends SchemaDefinitionNode {

  /**
   * Create conditional definition node (if, then, else).
   *
   * @param json    JSON object stored in the parent definition (not the conditional).
   * @param keyword Keyword name ('if','then','else').
   * @param parent  Parent node.
   */
  public ConditionalNode(JSONObject json, String keyword, SchemaNode parent) {
    // The node's schema is the keyword's value, which is null when that value is not an object.
    super(keyword, json.optJSONObject(keyword), parent);
  }

  /**
   * Clone constructor.
   *
   * @param other        Definition to clone.
   * @param schemaObject JSON object of same parent type.
   */
  private ConditionalNode(ConditionalNode other, JSONObject schemaObject) {
    // getType() returns the name, so the clone keeps the keyword as its name.
    super(other.getType(), schemaObject, other.getParent());


  }

  @Override
  public String getType() {
    // The type equals the keyword: "if", "then" or "else".
    return getName();
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject newJson) {
    return new ConditionalNode(this, newJson);
  }
}
