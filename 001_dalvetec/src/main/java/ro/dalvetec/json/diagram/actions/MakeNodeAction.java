package ro.dalvetec.json.diagram.actions;

import org.json.JSONArray;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.edit.PropertyValueEdit;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Makes the selected property of the JSON schema diagram required, or optional when it is
 * required: its name is added to or taken from the "required" list of the schema that holds it,
 * as an undoable edit.
 */
public class MakeNodeAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public MakeNodeAction(RulerHost editorHost) {
    super(editorHost, "Make_required", null, null, "Edit", false);
  }

  /**
   * @return The selected property, when it is the only selected view, <code>null</code>
   *         otherwise.
   */
  private SchemaNode getSelectedProperty() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    SchemaNode property = null;
    if (viewport.getSelectedViewCount() == 1 && viewport.getSelectedView() instanceof JsonSchemaNodeView) {
      SchemaNode node = ((JsonSchemaNodeView) viewport.getSelectedView()).getNode();
      if ("property".equals(node.getType()) && node.getParent() != null
          && node.getParent().getParent() != null && node.getParent().getParent().getJson() != null) {
        property = node;
      }
    }
    return property;
  }

  /**
   * @param required The "required" list, may be <code>null</code>.
   * @param name A property name.
   * @return The index of the name in the list, -1 when it is not there.
   */
  private static int indexOf(JSONArray required, String name) {
    for (int i = 0; required != null && i < required.length(); i++) {
      if (name.equals(required.opt(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  protected void performAction() {
    SchemaNode property = getSelectedProperty();
    SchemaNode schema = property.getParent().getParent();
    JSONArray required = schema.getJson().optJSONArray("required");
    JSONArray changed = required != null ? new JSONArray(required.toString()) : new JSONArray();
    int index = indexOf(changed, property.getKey());
    if (index != -1) {
      changed.remove(index);
    } else {
      changed.put(property.getKey());
    }
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    // An empty list is taken away with its keyword.
    viewport.getJsonSchemaUndoManager().post(new PropertyValueEdit(schema, "required",
        changed.isEmpty() ? null : changed, viewport.getJSONTreeModel()));
    viewport.requestFocus();
  }

  /**
   * Enabled when one property is selected; the name tells whether it becomes required or
   * optional.
   */
  @Override
  public boolean updateEnabledState() {
    SchemaNode property = getSelectedProperty();
    boolean enabled = property != null;
    if (enabled) {
      boolean required = indexOf(property.getParent().getParent().getJson().optJSONArray("required"),
          property.getKey()) != -1;
      putValue(NAME, translator.getString(required ? "Make_optional" : "Make_required"));
    }
    setEnabled(enabled);
    return enabled;
  }
}
