package ro.dalvetec.json.diagram.node;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Schema definition or property can have boolean value.
 * If value is true the no type constraint apply and any value is matched.
 */
public class BooleanDefinitionNode extends SchemaPropertyNode implements BooleanSchemaNode {

  /**
   * Boolean value of definition, true will match always, false never.
   */
  private Boolean booleanValue;

  /**
   * Create definition node for any type (not especially a json object).
   *
   * @param name         Name of definition.
   * @param schemaObject JSON Schema definition.
   * @param value        Value of definition.
   * @param parent       Parent schema node.
   */
  public BooleanDefinitionNode(String name, JSONObject schemaObject, Boolean value, SchemaNode parent) {
    // Always a non-pattern property. schemaObject is the object that contains the boolean, not a
    // schema of its own.
    super(name, schemaObject, parent, false);
    booleanValue = value;
  }

  @Override
  public DiagramDataSource getRootNode() {
    SchemaNode target = this;
    do {
      if (target instanceof DiagramDataSource) {
        return (DiagramDataSource) target;
      }
      target = target.getParent();
    } while (target != null);

    return null;
  }

  @Override
  public String getType() {
    return "anyDefinitionType";
  }

  @Override
  public List<SchemaNode> getChildren() {
    // Boolean schemas have no children. The list is immutable, so adding to it throws
    // UnsupportedOperationException.
    return Collections.emptyList();
  }

  @Override
  public Boolean getBooleanValue() {
    return booleanValue;
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject newJson) {
    // The clone keeps the name, value and parent.
    return new BooleanDefinitionNode(super.getName(), newJson, getBooleanValue(), super.getParent());
  }

  @Override
  public void setBooleanValue(boolean newValue) {
    // Only the field changes; the JSON holding the boolean is not updated here.
    booleanValue = newValue;
  }

}
