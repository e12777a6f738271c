package ro.dalvetec.exml.schemadiagram.actions;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;
import ro.dalvetec.print.DiagramPrinter;

/**
 * Saving the selected view of a schema diagram as an image.
 */
public class SaveAsImageActionTest {

  /**
   * The image of the selected property is offered under the property's name, with the area of its
   * view.
   */
  @Test
  public void testSaveSelectedView() {
    SchemaRootNode root = new SchemaRootNode(
        new JSONObject("{\"properties\": {\"street\": {\"type\": \"string\"}}}"), "file:/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    viewport.setHostComponent((HostComponentBase) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HostComponentBase.class},
        (proxy, method, args) -> "getViewportBounds".equals(method.getName())
            ? new Rectangle(0, 0, 800, 600)
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    viewport.updateTreeModel(root, true, true, true);
    SchemaNode street = root.getChildren().get(0).getChildren().get(0);
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), street, false));

    StringBuilder saved = new StringBuilder();
    DiagramPrinter printer = (DiagramPrinter) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {DiagramPrinter.class},
        (proxy, method, args) -> {
          if ("saveAsImage".equals(method.getName())) {
            saved.append(args[4]).append(' ').append(args[5]).append(' ').append(args[2]);
          }
          return null;
        });
    new SaveAsImageAction(new SchemaDiagramContext() {
      @Override
      public AbstractSchemaViewport getViewport() {
        return viewport;
      }

      @Override
      public DiagramPrinter getPrinter() {
        return printer;
      }

      @Override
      public String getPrintName() {
        return "s.json";
      }
    }).actionPerformed(null);

    int width = viewport.viewToRectangle(viewport.getSelectedView()).width + 3;
    assertEquals("s.json street " + width, saved.toString());
  }
}
