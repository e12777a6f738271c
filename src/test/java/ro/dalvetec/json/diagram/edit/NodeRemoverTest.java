package ro.dalvetec.json.diagram.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.json.diagram.JSONDiagramViewport;
import ro.dalvetec.json.diagram.SchemaChangeListener;
import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;
import ro.dalvetec.json.diagram.undo.DefaultJSONSchemaUndoManager;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Removing the properties selected in the JSON schema diagram: the JSON loses them (and their
 * "required" entries), the diagram hears of it through the tree model, and one undo brings all
 * back.
 */
public class NodeRemoverTest {

  /**
   * @param node A node.
   * @param key The key of a child.
   * @return The child.
   */
  private static SchemaNode child(SchemaNode node, String key) {
    for (SchemaNode c : node.getChildren()) {
      if (key.equals(c.getKey())) {
        return c;
      }
    }
    throw new AssertionError("No child " + key);
  }

  /**
   * Removes a required property, then undoes the removal.
   */
  @Test
  public void testRemoveAndUndo() {
    JSONObject json = new JSONObject(
        "{\"properties\": {\"a\": {\"type\": \"string\"}, \"b\": {\"type\": \"number\"}}, \"required\": [\"a\", \"b\"]}");
    SchemaRootNode root = new SchemaRootNode(json, "file:/s.json");
    SchemaNode properties = child(root, "properties");
    SchemaNode a = child(properties, "a");

    JSONTreeModel model = new JSONTreeModel(root);
    List<String> events = new ArrayList<>();
    model.addSchemaChangeListener(new SchemaChangeListener() {
      @Override
      public void propertyChanged(SchemaNode originalParent, String propertyName) {
        events.add("changed " + originalParent.getKey() + " " + propertyName);
      }

      @Override
      public void childRemoved(SchemaNode originalParent, List<int[]> expandedPaths) {
        events.add("removed from " + originalParent.getKey());
      }

      @Override
      public void componentReplaced(SchemaNode originalParent, SchemaNode oldSelection, List<int[]> expandedPaths) {
        events.add("replaced " + oldSelection.getKey());
      }

      @Override
      public void componentMoved(SchemaNode newParent, SchemaNode originalParent, List<int[]> expandedPaths) {
        events.add("inserted " + originalParent.getKey() + " into " + newParent.getKey());
      }
    });
    // The application's default undo history (AbstractDefaultOptions).
    Options.getInstance().setIntegerProperty("undo.history.limit.v10.3", 200);
    JSONSchemaUndoManager undoManager = new DefaultJSONSchemaUndoManager();
    JSONDiagramViewport viewport = new JSONDiagramViewport() {
      @Override
      public List<List<SchemaNode>> getSelectedPaths() {
        // The root alone is selected too: it is never removed.
        return Arrays.asList(Arrays.asList(root, properties, a), Collections.singletonList(root));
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

    NodeRemover.remove(viewport);
    assertFalse(json.getJSONObject("properties").has("a"));
    assertTrue(json.getJSONObject("properties").has("b"));
    assertEquals("[\"b\"]", json.getJSONArray("required").toString());
    assertTrue(events.toString(), events.contains("removed from properties"));
    assertTrue(events.toString(), events.contains("changed schema required"));
    assertEquals(1, model.getChildCount(properties));

    assertTrue(undoManager.getUndoManager().canUndo());
    undoManager.getUndoManager().undo();
    assertTrue(json.getJSONObject("properties").has("a"));
    assertEquals("[\"a\",\"b\"]", json.getJSONArray("required").toString());
    assertEquals(2, model.getChildCount(properties));
  }
}
