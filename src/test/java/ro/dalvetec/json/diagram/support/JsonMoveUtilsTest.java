package ro.dalvetec.json.diagram.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.json.diagram.JSONDiagramViewport;
import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;
import ro.dalvetec.json.diagram.undo.DefaultJSONSchemaUndoManager;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Moving a property of the JSON schema diagram among its siblings: the order of the nodes
 * changes, the property keeps its schema and its "required" entry, and one undo restores the
 * order.
 */
public class JsonMoveUtilsTest {

  /**
   * @param node A node.
   * @return The keys of its children, in order.
   */
  private static List<String> keys(SchemaNode node) {
    List<String> keys = new ArrayList<>();
    for (SchemaNode c : node.getChildren()) {
      keys.add(c.getKey());
    }
    return keys;
  }

  /**
   * Moves the last property to the top, then undoes the move.
   */
  @Test
  public void testMoveUpAndUndo() {
    JSONObject json = new JSONObject("{\"properties\": {\"a\": {}, \"b\": {}, \"c\": {\"type\": \"string\"}},"
        + " \"required\": [\"c\"]}");
    SchemaRootNode root = new SchemaRootNode(json, "file:/s.json");
    SchemaNode properties = root.getChildren().get(0);
    List<String> initial = keys(properties);
    SchemaNode last = properties.getChildren().get(2);
    String lastKey = last.getKey();

    JSONTreeModel model = new JSONTreeModel(root);
    Options.getInstance().setIntegerProperty("undo.history.limit.v10.3", 200);
    JSONSchemaUndoManager undoManager = new DefaultJSONSchemaUndoManager();
    JSONDiagramViewport viewport = new JSONDiagramViewport() {
      @Override
      public List<List<SchemaNode>> getSelectedPaths() {
        return new ArrayList<>();
      }

      @Override
      public List<int[]> getExpandedPathIndices() {
        return new ArrayList<>();
      }

      @Override
      public JSONTreeModel getJSONTreeModel() {
        return model;
      }

      @Override
      public JSONSchemaUndoManager getJsonSchemaUndoManager() {
        return undoManager;
      }
    };

    assertTrue(JsonMoveUtils.canMoveUp(last, 2));
    assertFalse(JsonMoveUtils.canMoveUp(last, 3));
    assertFalse(JsonMoveUtils.canMoveDown(last, 1));
    assertFalse("the root has no siblings", JsonMoveUtils.canMoveUp(root, 1));

    JsonMoveUtils.moveNode(viewport, model, undoManager, last, true, 2);
    List<String> moved = keys(properties);
    assertEquals(lastKey, moved.get(0));
    assertEquals(initial.subList(0, 2), moved.subList(1, 3));
    JSONObject props = json.getJSONObject("properties");
    assertEquals("string", props.getJSONObject(lastKey).getString("type"));
    assertEquals("[\"" + lastKey + "\"]", json.getJSONArray("required").toString());

    undoManager.getUndoManager().undo();
    assertEquals(initial, keys(properties));
    assertEquals("string", props.getJSONObject(lastKey).getString("type"));
    assertEquals("[\"" + lastKey + "\"]", json.getJSONArray("required").toString());
  }
}
