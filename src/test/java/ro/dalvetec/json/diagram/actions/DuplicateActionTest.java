package ro.dalvetec.json.diagram.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * Duplicating a member of a JSON schema from its diagram.
 */
public class DuplicateActionTest {

  /**
   * A copy of the selected property's schema comes right after it, under the first free numbered
   * name; the root schema cannot be duplicated.
   */
  @Test
  public void testDuplicateProperty() {
    JSONObject json = new JSONObject("{\"properties\": {\"a\": {\"type\": \"string\"},"
        + " \"a1\": {}, \"b\": {\"type\": \"number\"}}}");
    SchemaRootNode root = new SchemaRootNode(json, "file:/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    viewport.setHostComponent((HostComponentBase) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HostComponentBase.class},
        (proxy, method, args) -> "getViewportBounds".equals(method.getName())
            ? new Rectangle(0, 0, 800, 600)
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    viewport.updateTreeModel(root, true, true, true);
    JsonSchemaDiagramAccess access = (JsonSchemaDiagramAccess) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {JsonSchemaDiagramAccess.class},
        (proxy, method, args) -> method.getName().endsWith("iewport") ? viewport : null);
    RulerHost host = (RulerHost) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {RulerHost.class},
        (proxy, method, args) -> "getDiagramModel".equals(method.getName()) ? access
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    DuplicateAction action = new DuplicateAction(host);

    viewport.getSelectionModel().select(viewport.getRootView());
    assertFalse(action.updateEnabledState());

    SchemaNode properties = root.getChildren().get(0);
    SchemaNode a = null;
    for (SchemaNode c : properties.getChildren()) {
      a = "a".equals(c.getKey()) ? c : a;
    }
    // The order of the keys of a parsed org.json object is not the text's.
    String expected = keys(properties).replace("a,", "a, a2,").replace("a]", "a, a2]");
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), a, false));
    assertTrue(action.updateEnabledState());
    action.actionPerformed(null);
    JSONObject props = json.getJSONObject("properties");
    assertEquals(expected, keys(properties));
    assertEquals("string", props.getJSONObject("a2").getString("type"));
    props.getJSONObject("a2").put("type", "boolean");
    assertEquals("string", props.getJSONObject("a").getString("type"));
  }

  /**
   * @param node A node.
   * @return The keys of its children, in order.
   */
  private static String keys(SchemaNode node) {
    StringBuilder keys = new StringBuilder("[");
    for (SchemaNode c : node.getChildren()) {
      keys.append(keys.length() > 1 ? ", " : "").append(c.getKey());
    }
    return keys.append("]").toString();
  }
}
