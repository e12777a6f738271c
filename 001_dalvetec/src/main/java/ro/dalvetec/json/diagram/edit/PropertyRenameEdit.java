package ro.dalvetec.json.diagram.edit;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.dalvetec.json.diagram.DiagramChangeListener;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Rename property.
 * 
 */
public class PropertyRenameEdit extends DiagramEdit {

  /**
   * Node whose property has changed.
   */
  private SchemaNode node;

  /**
   * New property key.
   */
  private String key;

  /**
   * Contructor.
   * 
   * @param node Node whose property has changed.
   * @param key New property key.
   * @param context Change context.
   */
  public PropertyRenameEdit(final SchemaNode node, final String key,
      final DiagramChangeListener context) {
    super(context);
    this.node = node;
    this.key = key;
  }

  @Override
  protected void apply() {
    renameKey();
  }

  @Override
  protected void revert() {
    renameKey();
  }

  /**
   * Renames the property following the same order as in the original order.
   * 
   * Wrong order in the JSON data leads to wrong order in the diagram.
   */
  private void renameKey() {
    final SchemaNode parent = node.getParent();
    final String oldName = node.getName();
    final JSONObject json = parent.getJson();
    boolean isNamePreviousProperty = false;
    // Keys are copied first because the loop edits the object. Removing and re-putting every key
    // after the renamed one moves it to the end, so with insertion order kept, renaming b in a, b,
    // c gives a, x, c.
    for (final String uName : json.keySet().toArray(new String[0])) {
      if (oldName.equals(uName)) {
        json.put(key, json.remove(uName));
        isNamePreviousProperty = true;
      } else if (isNamePreviousProperty) {
        json.put(uName, json.remove(uName));
      }
    }

    node.setName(key);

    // Swapping the stored key with the old name makes the next call, from revert or redo, rename
    // the property back.
    final String nKey = key;
    key = oldName;

    // Only property nodes are listed in the grandparent's required array.
    if ("property".equals(node.getType())) {
      /* Apply modifications on "required" next to this edit */
      final SchemaNode grandParent = parent.getParent();
      Object prop = null;
      if (grandParent != null) {
        prop = renameRequired(oldName, nKey, grandParent);
      }
      if (prop != null) {
        // Performed directly rather than posted, so the required change is part of this undo step.
        // Running this method in reverse maps the name back again.
        final PropertyValueEdit edit =
            new PropertyValueEdit(grandParent, "required", prop, context);
        edit.perform();
      }
    }

    context.onLabelChanged(node, key);
  }

  /**
   * Modifies the <code>required</code> property and replaces occurances on the old property key.
   * 
   * @param oldName Old name of the property.
   * @param newName New name of the property.
   * @param node Node that defines the <code>required</code> property.
   * 
   * @return The edited required property or <code>null</code> if no modifications were made.
   */
  private static Object renameRequired(final String oldName, final String newName,
      final SchemaNode node) {
    Object required = null;
    final JSONArray ra = node.getJson().optJSONArray("required");
    if (ra != null) {
      final JSONArray nra = new JSONArray();
      boolean isRequired = false;
      for (final Object uName : ra) {
        // Only matching entries are replaced and order is kept. If the name is not listed, null is
        // returned and no required edit is made.
        if (uName.equals(oldName)) {
          nra.put(newName);
          isRequired = true;
        } else {
          nra.put(uName);
        }
      }
      if (isRequired) {
        required = nra;
      }
    }
    return required;
  }

  @Override
  public String getPresentationName() {
    return messages.getString("Change") + " - "
        + messages.getString("Name");
  }
}
