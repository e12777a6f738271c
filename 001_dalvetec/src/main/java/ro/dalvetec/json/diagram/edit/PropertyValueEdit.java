package ro.dalvetec.json.diagram.edit;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.DiagramChangeListener;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Changes JSON property value.
 * 
 */
public class PropertyValueEdit extends DiagramEdit {

  /**
   * Node containing the target property.
   */
  protected SchemaNode node;

  /**
   * Property key.
   */
  protected final String key;

  /**
   * Property value.
   */
  protected Object value;

  /**
   * Constructor.
   * 
   * @param node Node containing the target property.
   * @param key Property key.
   * @param value New property value.
   * @param context Change context.
   */
  public PropertyValueEdit(final SchemaNode node, final String key, final Object value,
      final DiagramChangeListener context) {
    super(context);
    this.node = node;
    this.key = key;
    this.value = value;
  }

  /** {@inheritDoc} */
  @Override
  protected void apply() {
    swapValue();
  }

  /**
   * Swaps the property with the specified new value, and updates labels upstream.
   */
  protected void swapValue() {
    // Apply and revert both call this method, so each call toggles between the value held in the
    // field and the one in the JSON.
    JSONObject json = node.getJson();
    final Object nval = value;
    // opt gives null when the key is absent, and putting null with org.json removes the key, so
    // undoing the addition of a new property deletes it again.
    value = json.opt(key);
    json.put(key, nval);
    context.onLabelChanged(node, key);
  }

  /** {@inheritDoc} */
  @Override
  protected void revert() {
    swapValue();
  }

  /** {@inheritDoc} */
  @Override
  public String getPresentationName() {
    return messages.getString("Change") + " - "
        + messages.getString("Property_value");
  }
}
