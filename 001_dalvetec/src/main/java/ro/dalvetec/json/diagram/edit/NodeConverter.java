package ro.dalvetec.json.diagram.edit;

import org.json.JSONArray;

import ro.dalvetec.json.diagram.JSONDiagramViewport;
import ro.dalvetec.json.diagram.node.BooleanSchemaNode;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Replaces a schema node of the JSON schema diagram with a converted one (for example a schema
 * turned into the "any type" boolean schema), as one undoable edit.
 */
public final class NodeConverter {

  /**
   * Static helpers only.
   */
  private NodeConverter() {
  }

  /**
   * Replaces the child of the converted node's parent that has the converted node's name with
   * the converted node's value.
   *
   * @param viewport The diagram viewport.
   * @param converted The converted node, <code>null</code> for no conversion.
   */
  public static void replaceNode(JSONDiagramViewport viewport, SchemaNode converted) {
    if (converted != null && converted.getParent() != null) {
      SchemaNode parent = converted.getParent();
      SchemaNode original = null;
      for (SchemaNode child : parent.getChildren()) {
        if (converted.getName() != null && converted.getName().equals(child.getName())) {
          original = child;
          break;
        }
      }
      Object value = converted instanceof BooleanSchemaNode
          ? ((BooleanSchemaNode) converted).getBooleanValue() : converted.getJson();
      replaceValue(viewport, parent, original, converted.getName(), value);
    }
  }

  /**
   * Replaces a child of a node with a new value under the same name, as one undoable edit. A
   * replaced property keeps its place in the "required" list of its schema.
   *
   * @param viewport The diagram viewport.
   * @param parent The parent of the replaced node.
   * @param original The replaced node, <code>null</code> when the parent has no such child yet.
   * @param name The name of the node.
   * @param value The new value.
   */
  public static void replaceValue(JSONDiagramViewport viewport, SchemaNode parent, SchemaNode original,
      String name, Object value) {
    JSONSchemaUndoManager undoManager = viewport.getJsonSchemaUndoManager();
    undoManager.beginGroup();
    try {
      // Removing a property also drops it from the "required" list of its schema; the
      // converted property keeps that list as it was.
      SchemaNode schema = parent.getParent();
      Object required = schema != null && schema.getJson() != null
          ? schema.getJson().opt("required") : null;
      if (required instanceof JSONArray) {
        required = new JSONArray(required.toString());
      }
      if (original != null) {
        undoManager.post(new NodeDeleteEdit(original, viewport.getJSONTreeModel(), null));
      }
      undoManager.post(new NodeValueEdit(parent, name, value,
          viewport.getJSONTreeModel(), viewport.getExpandedPathIndices()));
      if (required != null && !String.valueOf(required).equals(
          String.valueOf(schema.getJson().opt("required")))) {
        undoManager.post(new PropertyValueEdit(schema, "required", required,
            viewport.getJSONTreeModel()));
      }
    } finally {
      undoManager.endGroup();
    }
  }
}
