package ro.dalvetec.json.diagram.actions;

import org.json.JSONObject;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.edit.NodeConverter;
import ro.dalvetec.json.diagram.edit.NodeValueEdit;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Extracts the schema of the selected component of the JSON schema diagram (the items of an
 * array, a "not", an "if" or another inline schema) into a definition of the root schema, and
 * refers to that definition in its place ("$ref"), as one undoable edit. The subclasses do the
 * same for properties and definitions.
 */
public class ExtractDefinitionAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public ExtractDefinitionAction(RulerHost editorHost) {
    this(editorHost, "Extract_definition");
  }

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param name The key of the name of the action.
   */
  protected ExtractDefinitionAction(RulerHost editorHost, String name) {
    super(editorHost, name, null, null, "Refactoring", false);
  }

  /**
   * @return The view selected in the diagram, when it is the only one.
   */
  protected JsonSchemaNodeView getSelectedView() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    return viewport.getSelectedViewCount() == 1 && viewport.getSelectedView() instanceof JsonSchemaNodeView
        ? (JsonSchemaNodeView) viewport.getSelectedView() : null;
  }

  /**
   * @param node A node of the diagram.
   * @return Its schema, when it is written in place: an object under the node's key in its
   *         parent, without "$ref"; <code>null</code> otherwise.
   */
  protected static JSONObject getInlineSchema(SchemaNode node) {
    SchemaNode parent = node.getParent();
    Object value = parent != null && parent.getJson() != null && node.getKey() != null
        ? parent.getJson().opt(node.getKey()) : null;
    return value instanceof JSONObject && !((JSONObject) value).has("$ref") ? (JSONObject) value : null;
  }

  /**
   * @param view The selected view.
   * @return <code>true</code> if this action extracts the schema of the view: an inline schema
   *         that is no property or definition.
   */
  protected boolean isExtractable(JsonSchemaNodeView view) {
    return getInlineSchema(view.getNode()) != null
        && !SchemaNodeChecker.isSchemaPropertyNode(view, true);
  }

  /**
   * @param root The root schema.
   * @return The keyword of its definitions: the one it already has, else "$defs" for the drafts
   *         from 2019-09 on and "definitions" for the older ones.
   */
  static String getDefinitionsKeyword(JSONObject root) {
    String keyword;
    if (root.has("$defs")) {
      keyword = "$defs";
    } else if (root.has("definitions")) {
      keyword = "definitions";
    } else {
      String draft = root.optString("$schema");
      keyword = draft.contains("2019-09") || draft.contains("2020-12") ? "$defs" : "definitions";
    }
    return keyword;
  }

  /**
   * @param node The node whose schema is extracted.
   * @param definitions The definitions of the root schema, may be <code>null</code>.
   * @return The name of the new definition: the node's name, numbered when it is taken.
   */
  static String getDefinitionName(SchemaNode node, JSONObject definitions) {
    String name = node.getName() != null && !node.getName().contains(" / ") ? node.getName() : node.getType();
    String newName = name;
    for (int i = 1; definitions != null && definitions.has(newName); i++) {
      newName = name + i;
    }
    return newName;
  }

  /**
   * Replaces the schema of the node with a reference, in the same undoable edit as the rest of
   * the extraction.
   *
   * @param node The node.
   * @param reference The reference to put in its place.
   */
  protected void replaceWithReference(SchemaNode node, String reference) {
    NodeConverter.replaceValue(editorHost.getDiagramModel().getViewport(), node.getParent(), node,
        node.getName(), new JSONObject().put("$ref", reference));
  }

  /**
   * Puts a copy of the schema of the node into the definitions of the root schema and refers to
   * it in the node's place.
   *
   * @param node The node.
   */
  protected void extract(SchemaNode node) {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    SchemaNode root = viewport.getRootView().getNode();
    String keyword = getDefinitionsKeyword(root.getJson());
    JSONObject definitions = root.getJson().optJSONObject(keyword);
    String name = getDefinitionName(node, definitions);
    JSONObject schema = new JSONObject(getInlineSchema(node).toString());
    SchemaNode definitionsNode = null;
    for (SchemaNode child : root.getChildren()) {
      if (keyword.equals(child.getName())) {
        definitionsNode = child;
      }
    }
    JSONSchemaUndoManager undoManager = viewport.getJsonSchemaUndoManager();
    undoManager.beginGroup();
    try {
      replaceWithReference(node, "#/" + keyword + "/" + name.replace("~", "~0").replace("/", "~1"));
      if (definitionsNode != null) {
        undoManager.post(new NodeValueEdit(definitionsNode, name, schema, viewport.getJSONTreeModel(),
            viewport.getExpandedPathIndices()));
      } else {
        undoManager.post(new NodeValueEdit(root, keyword, new JSONObject().put(name, schema),
            viewport.getJSONTreeModel(), viewport.getExpandedPathIndices()));
      }
    } finally {
      undoManager.endGroup();
    }
  }

  @Override
  protected void performAction() {
    extract(getSelectedView().getNode());
    editorHost.getDiagramModel().getViewport().requestFocus();
  }

  /**
   * Enabled when one view is selected and this action extracts its schema.
   */
  @Override
  public boolean updateEnabledState() {
    JsonSchemaNodeView view = getSelectedView();
    boolean enabled = view != null && isExtractable(view);
    setEnabled(enabled);
    return enabled;
  }
}
