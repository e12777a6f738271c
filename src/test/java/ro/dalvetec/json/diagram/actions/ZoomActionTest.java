package ro.dalvetec.json.diagram.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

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

  /**
   * Fit scales the diagram so that all of it shows in the visible area, filling its narrower side,
   * and scrolls to it (below the blank padding over the root view).
   */
  @Test
  public void testFit() {
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    Rectangle[] scrolled = new Rectangle[1];
    viewport.setHostComponent((HostComponentBase) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HostComponentBase.class},
        (proxy, method, args) -> {
          scrolled[0] = "scrollRectToVisible".equals(method.getName()) ? (Rectangle) args[0] : scrolled[0];
          return "getViewportBounds".equals(method.getName()) ? new Rectangle(0, 0, 120, 90)
              : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
    viewport.updateTreeModel(new SchemaRootNode(new JSONObject("{\"properties\": {\"a\": {},"
        + " \"b\": {}, \"c\": {}, \"d\": {}, \"e\": {}}}"), "file:/s.json"), true, true, true);
    DiagramComponent<SchemaNode> component = new DiagramComponent<>(null, viewport, viewport);
    component.setSize(120, 90);
    JsonSchemaDiagramAccess access = (JsonSchemaDiagramAccess) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {JsonSchemaDiagramAccess.class},
        (proxy, method, args) -> method.getName().endsWith("iewport") ? viewport
            : "getDiagramComponent".equals(method.getName()) ? component : null);
    RulerHost host = (RulerHost) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {RulerHost.class},
        (proxy, method, args) -> "getDiagramModel".equals(method.getName()) ? access
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null);

    FitAction fit = new FitAction(host);
    assertTrue(fit.updateEnabledState());
    fit.actionPerformed(null);
    int padding = viewport.getRootViewPadding();
    Rectangle size = viewport.getSize();
    int width = size.width;
    int height = size.height - 2 * padding;
    assertTrue(viewport.getScaleFactor() < 1);
    assertTrue(width + "x" + height, width <= 121 && height <= 91 && (width >= 118 || height >= 88));
    assertEquals(padding, scrolled[0].y);
    assertEquals(height, scrolled[0].height);
  }
}
