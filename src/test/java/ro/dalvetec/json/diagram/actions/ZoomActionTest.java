package ro.dalvetec.json.diagram.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Zooming the JSON schema diagram in and out: one step scales the viewport, and the scale stays
 * within its bounds.
 */
public class ZoomActionTest {

  /**
   * Zoom in scales by a step; zoom out brings the scale back; at the largest scale zoom in is off.
   */
  @Test
  public void testZoom() {
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    DiagramComponent<SchemaNode> component = new DiagramComponent<>(null, viewport, viewport);
    JsonSchemaDiagramAccess access = (JsonSchemaDiagramAccess) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {JsonSchemaDiagramAccess.class},
        (proxy, method, args) -> method.getName().endsWith("iewport") ? viewport
            : "getDiagramComponent".equals(method.getName()) ? component : null);
    RulerHost host = (RulerHost) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {RulerHost.class},
        (proxy, method, args) -> "getDiagramModel".equals(method.getName()) ? access
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null);

    ZoomInAction zoomIn = new ZoomInAction(host);
    ZoomOutAction zoomOut = new ZoomOutAction(host);
    zoomIn.actionPerformed(null);
    assertEquals(1.25, viewport.getScaleFactor(), 1e-9);
    zoomOut.actionPerformed(null);
    assertEquals(1, viewport.getScaleFactor(), 1e-9);

    for (int i = 0; i < 20; i++) {
      zoomIn.actionPerformed(null);
    }
    assertEquals(4, viewport.getScaleFactor(), 1e-9);
    assertFalse(zoomIn.updateEnabledState());
  }
}
