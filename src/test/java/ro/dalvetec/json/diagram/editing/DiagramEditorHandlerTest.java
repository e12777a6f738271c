package ro.dalvetec.json.diagram.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * In-place rename of a node of the JSON schema diagram, wired as the diagram panel wires it.
 */
public class DiagramEditorHandlerTest {

  /**
   * F2 pressed on the diagram opens the editor on the selected property with its name (Ctrl+F2
   * does not); a press on the diagram ends the edit and renames the property in the schema,
   * keeping "required" in step.
   */
  @Test
  public void testInplaceRename() {
    JSONObject schema = new JSONObject(
        "{\"properties\": {\"street\": {\"type\": \"string\"}}, \"required\": [\"street\"]}");
    SchemaRootNode root = new SchemaRootNode(schema, "file:/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    DiagramComponent<SchemaNode> component = new DiagramComponent<>(null, viewport, viewport);
    viewport.setHostComponent(component);
    DiagramInputHandler input = new DiagramInputHandler(component);
    component.setInputHandler(input);
    List<DiagramEditorEvent> events = new ArrayList<>();
    DiagramEditorHandler handler = new DiagramEditorHandler(input, component) {
      @Override
      public void handleEvent(DiagramEditorEvent editorEvent) {
        events.add(editorEvent);
      }
    };
    viewport.setEditorHandler(handler);
    viewport.updateTreeModel(root, true, true, true);
    component.setSize(600, 400);

    SchemaNode street = find(root, "street");
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), street, true));
    press(component, KeyEvent.VK_F2, InputEvent.CTRL_DOWN_MASK);
    assertFalse(handler.isEditing());
    press(component, KeyEvent.VK_F2, 0);

    assertTrue(handler.isEditing());
    JTextField field = (JTextField) component.getComponent(0);
    assertEquals("street", field.getText());
    field.setText("road");
    component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, 590, 390, 1, false));

    assertFalse(handler.isEditing());
    assertEquals(0, component.getComponentCount());
    assertEquals(1, events.size());
    assertTrue(schema.getJSONObject("properties").has("road"));
    assertFalse(schema.getJSONObject("properties").has("street"));
    assertEquals("road", schema.getJSONArray("required").get(0));
  }

  /**
   * Presses a key on the diagram, as the focused component gets it.
   */
  private static void press(DiagramComponent<?> component, int keyCode, int modifiers) {
    KeyEvent e = new KeyEvent(component, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
    for (KeyListener listener : component.getKeyListeners()) {
      listener.keyPressed(e);
    }
  }

  /**
   * @return The node of the name under the node, depth first.
   */
  private static SchemaNode find(SchemaNode node, String name) {
    if (name.equals(node.getName())) {
      return node;
    }
    List<SchemaNode> children = node.getChildren();
    if (children != null) {
      for (SchemaNode child : children) {
        SchemaNode found = find(child, name);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
