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
 * Converting a schema of the JSON schema diagram to "any type" (the boolean schema true).
 */
public class ConvertTypeActionTest {

  /**
   * The selected property becomes <code>true</code> in the JSON; the root schema cannot be
   * converted.
   */
  @Test
  public void testConvertPropertyToAnyType() {
    JSONObject json = new JSONObject(
        "{\"properties\": {\"a\": {\"type\": \"string\"}, \"b\": {\"type\": \"number\"}}}");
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
    ConvertTypeAction action = new ConvertTypeAction(host);

    viewport.getSelectionModel().select(viewport.getRootView());
    assertFalse(action.updateEnabledState());

    SchemaNode a = root.getChildren().get(0).getChildren().get(0);
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), a, false));
    assertTrue(action.updateEnabledState());
    action.actionPerformed(null);
    assertEquals(Boolean.TRUE, json.getJSONObject("properties").get("a"));
    assertEquals("number", json.getJSONObject("properties").getJSONObject("b").getString("type"));
  }
}
