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
   * @param root A schema.
   * @return A diagram of the schema.
   */
  private SchemaDiagram<SchemaNode> load(SchemaRootNode root) {
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    viewport.setHostComponent((HostComponentBase) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HostComponentBase.class},
        (proxy, method, args) -> "getViewportBounds".equals(method.getName())
            ? new Rectangle(0, 0, 800, 600)
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    viewport.updateTreeModel(root, true, true, true);
    return new SchemaDiagram<SchemaNode>() {
      @Override
      public AbstractSchemaViewport<SchemaNode> getViewport() {
        return viewport;
      }

      @Override
      public DiagramComponent<SchemaNode> getDiagramComponent() {
        return null;
      }
    };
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
    SchemaDiagram<SchemaNode> diagram = load(root);
    JSONSchemaViewport viewport = (JSONSchemaViewport) diagram.getViewport();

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

  /**
   * An item of "allOf" copied onto "definitions" becomes a definition named after its kind, next
   * to the existing ones.
   */
  @Test
  public void testCopyArrayItemIntoDefinitions() {
    JSONObject json = new JSONObject(
        "{\"allOf\": [{\"type\": \"object\"}], \"definitions\": {\"definition\": {}}}");
    SchemaRootNode root = new SchemaRootNode(json, "file:/s.json");
    SchemaDiagram<SchemaNode> diagram = load(root);
    AbstractSchemaViewport<SchemaNode> viewport = diagram.getViewport();
    SchemaNode item = child(child(root, "allOf"), "allOf / 0");
    SchemaNode definitions = child(root, "definitions");
    SchemaViewBase<SchemaNode> target = (SchemaViewBase<SchemaNode>) viewport
        .getViewForNodePath(new SchemaNode[] {root, definitions}, true, false);

    PasteDropOptions options = new JsonDropHandler(diagram).drop(null, target, null,
        new JsonTransferData(item, "allOf / 0", JsonDndActions.JSON_DIAGRAM_COPY_PASTE_DND),
        false, true, null, null);
    assertTrue(options.keepSourceNodes);
    assertEquals("object", json.getJSONObject("definitions").getJSONObject("definition1").getString("type"));
    assertEquals(1, json.getJSONArray("allOf").length());
  }
}
