package ro.dalvetec.json.diagram.node;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * A Node representing a not constraint.
 */
public class NotNode extends SchemaDefinitionNode {

  /**
   * Constructor.
   * 
   * @param json JSON for properties.
   * @param parent Parent node.
   */
  public NotNode(JSONObject json, SchemaNode parent) {
    // The node wraps the "not" subschema of json and is named "not"; when "not" is absent,
    // optJSONObject yields null.
    super("not", json.optJSONObject("not"), parent);
  }

  /**
   * Private Constructor for cloning.
   *
   * @param other Node to clone.
   * @param json JSON to use for creating the properties.
   */
  private NotNode(NotNode other, JSONObject json) {
    // getType returns the name, so passing the type keeps the name across clones.
    super(other.getType(), json, other.getParent());
  }

  @Override
  public String getType() {
    return getName();
  }

  @Override
  public SchemaNode cloneNode(boolean deep, JSONObject json) {
    return new NotNode(this, json);
  }
}
