package ro.dalvetec.json.diagram.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaView;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * Expanding and collapsing the whole subtree of a view of the JSON schema diagram.
 */
public class ExpandSchemaActionTest {

  /**
   * Expanding all from the root shows the views down to the deepest schema; collapsing all closes
   * them again.
   */
  @Test
  public void testExpandAndCollapseAll() {
    JSONObject json = new JSONObject("{\"definitions\": {\"d\": {\"properties\": {\"p\":"
        + " {\"properties\": {\"q\": {\"type\": \"string\"}}}}}}}");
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
    SchemaNode q = root;
    for (String key : new String[] {"definitions", "d", "properties", "p", "properties", "q"}) {
      for (SchemaNode c : q.getChildren()) {
        q = key.equals(c.getKey()) ? c : q;
      }
    }
    assertEquals("q", q.getKey());

    viewport.getSelectionModel().select(viewport.getRootView());
    new ExpandSchemaAction(host, true).actionPerformed(null);
    SchemaView<SchemaNode> qView = viewport.getViewForNode(viewport.getRootView(), q, false);
    assertNotNull(qView);
    SchemaView<SchemaNode> qProperties = qView.getParentView();
    assertTrue(qProperties.isExpanded());
    assertTrue(qProperties.getParentView().isExpanded());

    new ExpandSchemaAction(host, false).actionPerformed(null);
    assertFalse(viewport.getRootView().isExpanded());
    assertFalse(qProperties.isExpanded());
  }

  /**
   * Toggle opens the selected view one level and closes it again; Refresh builds the views anew
   * from the schema with the same views open and the same one selected.
   */
  @Test
  public void testToggleAndRefresh() {
    JSONObject json = new JSONObject("{\"definitions\": {\"d\": {\"properties\": {\"p\": {}}}}}");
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
    SchemaNode d = root.getChildren().get(0).getChildren().get(0);
    SchemaView<SchemaNode> dView = viewport.getViewForNode(viewport.getRootView(), d, false);
    viewport.getSelectionModel().select(dView);
    ToggleTreeAction toggle = new ToggleTreeAction(host);
    assertTrue(toggle.updateEnabledState());
    toggle.actionPerformed(null);
    assertTrue(dView.isExpanded());
    SchemaNode dProperties = d.getChildren().get(0);
    assertFalse(viewport.getViewForNode(viewport.getRootView(), dProperties, false).isExpanded());

    SchemaView<SchemaNode> rootView = viewport.getRootView();
    new RefreshAction(host).actionPerformed(null);
    assertTrue(rootView != viewport.getRootView());
    SchemaView<SchemaNode> newDView = viewport.getViewForNode(viewport.getRootView(), d, false);
    assertTrue(newDView != dView);
    assertTrue(newDView.isExpanded());
    assertFalse(viewport.getViewForNode(viewport.getRootView(), dProperties, false).isExpanded());
    assertEquals(newDView, viewport.getSelectedView());

    toggle.actionPerformed(null);
    assertFalse(newDView.isExpanded());
  }
}
