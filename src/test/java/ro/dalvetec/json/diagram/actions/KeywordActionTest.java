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
 * Adding keywords and members to a JSON schema from its diagram.
 */
public class KeywordActionTest {

  /**
   * A property added to the selected "properties" gets a free name, as an undoable edit; a
   * keyword goes into the selected schema only while the schema does not have it.
   */
  @Test
  public void testAddPropertyAndKeyword() {
    JSONObject json = new JSONObject("{\"properties\": {\"property\": {\"type\": \"string\"}}}");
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

    SchemaNode properties = root.getChildren().get(0);
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), properties, false));
    new KeywordAction(host, "property", true, false).actionPerformed(null);
    assertEquals("{}", json.getJSONObject("properties").get("property1").toString());
    assertEquals("string", json.getJSONObject("properties").getJSONObject("property").getString("type"));

    viewport.getSelectionModel().select(viewport.getRootView());
    KeywordAction not = new KeywordAction(host, "not", true, false);
    assertTrue(not.refreshEnabledState());
    not.actionPerformed(null);
    assertTrue(json.has("not"));
    viewport.getSelectionModel().select(viewport.getRootView());
    assertFalse(not.refreshEnabledState());

    viewport.getJsonSchemaUndoManager().getUndoManager().undo();
    assertFalse(json.has("not"));
  }
}
