package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.dnd.DnDConstants;
import java.lang.reflect.Proxy;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.dnd.JsonDropHandler;
import ro.dalvetec.json.diagram.dnd.JsonUndoDndHandler;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * Moving schema nodes by drag and drop inside a diagram.
 */
public class UndoDndHandlerTest {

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
    throw new AssertionError("No " + key + " in " + node);
  }

  /**
   * The selected property dragged onto the "properties" of a definition leaves its place when the
   * move ends; one undo puts it back and takes the copy away.
   */
  @Test
  public void testMoveAndUndo() {
    JSONObject json = new JSONObject("{\"properties\": {\"a\": {\"type\": \"string\"}, \"c\": {}},"
        + " \"definitions\": {\"d\": {\"properties\": {\"b\": {\"type\": \"number\"}}}}}");
    SchemaRootNode root = new SchemaRootNode(json, "file:/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    viewport.setHostComponent((HostComponentBase) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HostComponentBase.class},
        (proxy, method, args) -> "getViewportBounds".equals(method.getName())
            ? new Rectangle(0, 0, 800, 600)
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    viewport.updateTreeModel(root, true, true, true);
    SchemaDiagram<SchemaNode> diagram = new SchemaDiagram<SchemaNode>() {
      @Override
      public AbstractSchemaViewport<SchemaNode> getViewport() {
        return viewport;
      }

      @Override
      public DiagramComponent<SchemaNode> getDiagramComponent() {
        return null;
      }
    };
    SchemaNode a = child(child(root, "properties"), "a");
    SchemaNode definitions = child(root, "definitions");
    SchemaNode d = child(definitions, "d");
    SchemaNode dProperties = child(d, "properties");
    SchemaViewBase<SchemaNode> target = (SchemaViewBase<SchemaNode>) viewport
        .getViewForNodePath(new SchemaNode[] {root, definitions, d, dProperties}, true, false);
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), a, false));

    // What a drag does: the data of the selection, the drop on the other diagram part, the end.
    UndoDndHandler<SchemaNode> source = new JsonUndoDndHandler(diagram);
    PasteDropData<SchemaNode> data = source.createDropData(diagram);
    List<List<SchemaNode>> dragged = viewport.getSelectedPaths();
    source.beginEdit();
    data.setDropOptions(new JsonDropHandler(diagram).drop(null, target, null, data, false, false,
        null, null));
    source.dropEnded(data, dragged, true, DnDConstants.ACTION_MOVE);

    JSONObject dProps = json.getJSONObject("definitions").getJSONObject("d").getJSONObject("properties");
    assertEquals("string", dProps.getJSONObject("a").getString("type"));
    assertFalse(json.getJSONObject("properties").has("a"));
    assertTrue(json.getJSONObject("properties").has("c"));

    viewport.getJsonSchemaUndoManager().getUndoManager().undo();
    assertFalse(dProps.has("a"));
    assertEquals("string", json.getJSONObject("properties").getJSONObject("a").getString("type"));
  }
}
