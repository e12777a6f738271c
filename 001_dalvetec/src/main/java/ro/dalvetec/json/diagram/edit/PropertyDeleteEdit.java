package ro.dalvetec.json.diagram.edit;

import java.util.Iterator;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.DiagramChangeListener;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Removed JSON property.
 * 
 */
public class PropertyDeleteEdit extends DiagramEdit {

  /**
   * JSON object where property was removed.
   */
  private SchemaNode node;

  /**
   * Property removed key.
   */
  private final String key;

  /**
   * Property removed value.
   */
  private Object value;

  /**
   * The element before the deleted one.
   */
  private Object previous;

  /**
   * Constructor.
   * 
   * @param node Node containing the JSON property.
   * @param key Key of the removed property.
   * @param context Chnage context.
   */
  public PropertyDeleteEdit(final SchemaNode node, final String key,
      final DiagramChangeListener context) {
    super(context);
    this.node = node;
    this.key = key;
  }

  /** {@inheritDoc} */
  @Override
  protected void apply() {
    JSONObject json = node.getJson();
    /* determine previous property */
    Iterator<String> keys = json.keys();
    // This is recomputed on every apply. It stays null when the key is first or missing, and
    // revert then puts the key back at the front.
    previous = null;
    String nxt;
    while (keys.hasNext()) {
      if ((nxt = keys.next()).equals(key)) {
        break;
      }
      previous = nxt;
    }
    // The removed value is kept for revert. It is null if the key was not present.
    value = json.remove(key);
    context.onLabelChanged(node, key);
  }

  /**
   * Puts the removed property back after the property that preceded it.
   */
  @Override
  protected void revert() {
    JSONObject json = node.getJson();
    // Keys are snapshotted because the loop removes and re-puts them.
    String[] all = json.keySet().toArray(new String[0]);
    boolean restored = false;

    // With no previous key, the removed key is put first. Every existing key is then re-put after
    // it, for example b, c becomes a, b, c.
    if (previous == null) {
      restored = true;
      json.put(key, value);
    }

    for (String uName : all) {
      if (restored) {
        json.put(uName, json.remove(uName));
      } else if (previous.equals(uName)) {
        restored = true;
        json.put(key, value);
      }
    }
    context.onLabelChanged(node, key);
  }

  /** {@inheritDoc} */
  @Override
  public String getPresentationName() {
    return messages.getString("Delete") + " - "
        + messages.getString("Property");
  }

}
