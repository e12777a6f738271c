package ro.dalvetec.json.diagram.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropOptions;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * Dropping schema nodes in the JSON schema diagram.
 */
public class JsonDropHandlerTest {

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
   * A property moved onto the "properties" of a definition is put there, as one undoable edit,
   * and the diagram it comes from removes it (the source does not keep it); a schema that is no
   * map of properties does not take it.
   */
  @Test
  public void testDropPropertyIntoDefinition() {
    JSONObject json = new JSONObject("{\"properties\": {\"a\": {\"type\": \"string\"}},"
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
    SchemaViewBase<SchemaNode> dPropertiesView = (SchemaViewBase<SchemaNode>) viewport
        .getViewForNodePath(new SchemaNode[] {root, definitions, d, dProperties}, true, false);

    JsonDropHandler handler = new JsonDropHandler(diagram);
    JsonTransferData data = new JsonTransferData(a, "a", JsonDndActions.JSON_DIAGRAM_COPY_PASTE_DND);
    assertFalse(handler.evaluateDrop((SchemaViewBase<SchemaNode>) viewport.getRootView(), null, false,
        Collections.singletonList(a), diagram, false, true, data.getContext()).success);
    assertTrue(handler.evaluateDrop(dPropertiesView, null, false,
        Collections.singletonList(a), diagram, false, true, data.getContext()).success);

    PasteDropOptions options = handler.drop(null, dPropertiesView, null, data, false, false, null, null);
    assertTrue(options.success);
    assertFalse(options.keepSourceNodes);
    JSONObject dProps = json.getJSONObject("definitions").getJSONObject("d").getJSONObject("properties");
    assertEquals("string", dProps.getJSONObject("a").getString("type"));
    assertEquals("a", child(dProperties, "a").getKey());

    viewport.getJsonSchemaUndoManager().getUndoManager().undo();
    assertFalse(dProps.has("a"));
  }
}
