package ro.dalvetec.json.diagram.node;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Schema definition or property can have boolean value.
 * If value is true the no type constraint apply and any value is matched.
 */
public class BooleanConditionalNode extends AnyPropertyNode {

  /**
   * Create boolean conditional type node (if, then, else).
   *
   * @param name         Name of definition.
   * @param schemaObject JSON Schema definition.
   * @param value         Value of definition.
   * @param parent       Parent schema node.
   */
  public BooleanConditionalNode(String name, JSONObject schemaObject, Boolean value, SchemaNode parent) {
    // The schema object is the parent definition's JSON that holds the if/then/else key, not a
    // nested schema.
    super(name, schemaObject, value, parent);
  }

  @Override
  public String getType() {
    // This type sets boolean conditionals apart from boolean definitions, which report
    // "anyDefinitionType".
    return "anyConditionalType";
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject newJson) {
    // The clone keeps the name, value and parent, and swaps only the JSON.
    return new BooleanConditionalNode(super.getName(), newJson, getBooleanValue(), super.getParent());
  }

}
