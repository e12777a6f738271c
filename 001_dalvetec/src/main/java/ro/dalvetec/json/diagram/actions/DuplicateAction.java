package ro.dalvetec.json.diagram.actions;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.edit.ValueChangeEdit;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Duplicates the selected property, pattern property or definition: a copy of its schema is
 * added right after it, under a numbered name.
 */
public class DuplicateAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public DuplicateAction(RulerHost editorHost) {
    super(editorHost, "Duplicate", null, null, "Edit", false);
  }

  /**
   * @return The selected node if it can be duplicated, <code>null</code> otherwise.
   */
  private SchemaNode getNodeToDuplicate() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    SchemaNode node = null;
    if (viewport.getSelectedViewCount() == 1
        && viewport.getSelectedView() instanceof JsonSchemaNodeView) {
      SchemaNode selected = ((JsonSchemaNodeView) viewport.getSelectedView()).getNode();
      String type = selected.getType();
      SchemaNode parent = selected.getParent();
      if (("property".equals(type) || "pattern_property".equals(type) || "definition".equals(type))
          && parent != null && parent.getJson() != null && parent.getJson().has(selected.getKey())) {
        node = selected;
      }
    }
    return node;
  }

  @Override
  protected void performAction() {
    SchemaNode node = getNodeToDuplicate();
    if (node != null) {
      JSONObject parentJson = node.getParent().getJson();
      String key = node.getKey();
      String copyKey = key;
      for (int i = 1; parentJson.has(copyKey); i++) {
        copyKey = key + i;
      }
      Object value = parentJson.get(key);
      // A deep copy, so the two schemas change apart.
      if (value instanceof JSONObject) {
        value = new JSONObject(value.toString());
      } else if (value instanceof JSONArray) {
        value = new JSONArray(value.toString());
      }
      JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
      viewport.getJsonSchemaUndoManager().post(new ValueChangeEdit(node, copyKey, value,
          viewport.getJSONTreeModel(), true, viewport.getExpandedPathIndices()));
      viewport.requestFocus();
    }
  }

  /**
   * Enabled when one property, pattern property or definition is selected.
   */
  @Override
  public boolean updateEnabledState() {
    boolean enabled = getNodeToDuplicate() != null;
    setEnabled(enabled);
    return enabled;
  }
}
