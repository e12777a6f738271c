package ro.dalvetec.json.diagram.node;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * A Node representing the default constraint for not matched properties.
 */
public class AnyPropertyNode extends BooleanDefinitionNode {

  /**
   * Constructor.
   * 
   * @param xpath XPath for this node.
   * @param json JSON from were to read the properties.
   * @param b Value of the attribute.
   * @param parent Parent node.
   */
  public AnyPropertyNode(String xpath, JSONObject json, Boolean b, SchemaNode parent) {
    super(xpath, json, b, parent);
  }

  @Override
  public String getType() {
    // The type is fixed regardless of name or value.
    return SchemaKeywords.ANY_PROPERTY_TYPE;
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject json) {
    // The clone keeps name, boolean value and parent; only the JSON is replaced.
    return new AnyPropertyNode(super.getName(), json, getBooleanValue(), super.getParent());
  }
}
