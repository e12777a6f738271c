package ro.dalvetec.json.diagram.support;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.dalvetec.json.diagram.JSONDiagramViewport;
import ro.dalvetec.json.diagram.edit.NodeDeleteEdit;
import ro.dalvetec.json.diagram.edit.PropertyValueEdit;
import ro.dalvetec.json.diagram.edit.ValueChangeEdit;
import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Moves a schema node of the JSON schema diagram among its siblings (its key among the keys of
 * the parent's JSON object).
 */
public final class JsonMoveUtils {

  /**
   * Static helpers only.
   */
  private JsonMoveUtils() {
  }

  /**
   * @param node A node.
   * @return The index of the node among its siblings, -1 when it cannot be moved (no parent, or
   * not a key of the parent's JSON object).
   */
  private static int movableIndex(SchemaNode node) {
    int index = -1;
    SchemaNode parent = node != null ? node.getParent() : null;
    if (parent != null && parent.getJson() != null && parent.getJson().has(node.getKey())) {
      index = parent.getChildren().indexOf(node);
    }
    return index;
  }

  /**
   * @param node The node.
   * @param count The number of places.
   * @return <code>true</code> if the node can move this many places toward the first sibling.
   */
  public static boolean canMoveUp(SchemaNode node, int count) {
    int index = movableIndex(node);
    return index != -1 && count > 0 && index - count >= 0;
  }

  /**
   * @param node The node.
   * @param count The number of places.
   * @return <code>true</code> if the node can move this many places toward the last sibling.
   */
  public static boolean canMoveDown(SchemaNode node, int count) {
    int index = movableIndex(node);
    return index != -1 && count > 0 && index + count < node.getParent().getChildren().size();
  }

  /**
   * Moves the node among its siblings, as one undoable edit.
   *
   * @param viewport The diagram viewport.
   * @param model The diagram model, told of the changes.
   * @param undoManager The undo manager of the diagram.
   * @param node The node to move.
   * @param forward <code>true</code> to move toward the first sibling.
   * @param distance The number of places.
   */
  public static void moveNode(JSONDiagramViewport viewport, JSONTreeModel model,
      JSONSchemaUndoManager undoManager, SchemaNode node, boolean forward, int distance) {
    if (forward ? canMoveUp(node, distance) : canMoveDown(node, distance)) {
      SchemaNode parent = node.getParent();
      List<SchemaNode> siblings = parent.getChildren();
      int index = siblings.indexOf(node);
      SchemaNode sibling = siblings.get(forward ? index - distance : index + distance);
      String key = node.getKey();
      Object value = parent.getJson().get(key);
      // Removing a property drops it from the "required" list of its schema; a moved property
      // keeps that list as it was.
      SchemaNode schema = parent.getParent();
      Object required = schema != null && schema.getJson() != null
          ? schema.getJson().opt("required") : null;
      if (required instanceof JSONArray) {
        required = new JSONArray(required.toString());
      }
      List<int[]> expandedPaths = viewport.getExpandedPathIndices();
      undoManager.beginGroup();
      try {
        undoManager.post(new NodeDeleteEdit(node, model, expandedPaths));
        // Up: before the sibling; down: after it.
        undoManager.post(new ValueChangeEdit(sibling, key, value, model, !forward, expandedPaths));
        if (required != null) {
          JSONObject schemaJson = schema.getJson();
          if (!String.valueOf(required).equals(String.valueOf(schemaJson.opt("required")))) {
            undoManager.post(new PropertyValueEdit(schema, "required", required, model));
          }
        }
      } finally {
        undoManager.endGroup();
      }
    }
  }
}
