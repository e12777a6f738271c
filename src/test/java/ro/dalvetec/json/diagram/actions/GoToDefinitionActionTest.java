package ro.dalvetec.json.diagram.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.SchemaComponentSelector;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * Going from a reference of the JSON schema diagram to the schema it names.
 */
public class GoToDefinitionActionTest {

  /**
   * A property with a local "$ref" selects the definition of the pointer in the same file; a
   * property without "$ref" leaves the action off.
   */
  @Test
  public void testGoToLocalDefinition() {
    JSONObject json = new JSONObject("{\"properties\": {\"a\": {\"$ref\": \"#/definitions/d\"}},"
        + " \"definitions\": {\"d\": {\"type\": \"string\"}}}");
    SchemaRootNode root = new SchemaRootNode(json, "file:/schemas/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    viewport.setHostComponent((HostComponentBase) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HostComponentBase.class},
        (proxy, method, args) -> "getViewportBounds".equals(method.getName())
            ? new Rectangle(0, 0, 800, 600)
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    viewport.updateTreeModel(root, true, true, true);
    StringBuilder selected = new StringBuilder();
    viewport.setComponentSelector(new SchemaComponentSelector() {
      @Override
      public void selectComponent(String filePath, String anchor, boolean fileRef) {
        selected.append(filePath).append(' ').append(anchor).append(' ').append(fileRef);
      }

      @Override
      public void refreshSelection() {
        // Nothing shown.
      }
    });
    JsonSchemaDiagramAccess access = (JsonSchemaDiagramAccess) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {JsonSchemaDiagramAccess.class},
        (proxy, method, args) -> method.getName().endsWith("iewport") ? viewport : null);
    RulerHost host = (RulerHost) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {RulerHost.class},
        (proxy, method, args) -> "getDiagramModel".equals(method.getName()) ? access
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    GoToDefinitionAction action = new GoToDefinitionAction(host);

    viewport.getSelectionModel().select(viewport.getRootView());
    assertFalse(action.updateEnabledState());

    SchemaNode properties = root.getChildren().get(0);
    for (SchemaNode c : root.getChildren()) {
      properties = "properties".equals(c.getKey()) ? c : properties;
    }
    SchemaNode a = properties.getChildren().get(0);
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), a, false));
    action.actionPerformed(null);
    assertEquals("file:/schemas/s.json #/definitions/d true", selected.toString());
  }
}
