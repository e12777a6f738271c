package ro.dalvetec.json.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.schemadiagram.DiagramColors;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractNodeRenderer;
import ro.dalvetec.exml.schemadiagram.abstracts.DefaultViewRenderer;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaView;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.model.JsonDiagramNode;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * The renderers of the JSON schema diagram, by keyword: which children a node shows, and its
 * tooltip.
 */
public class JsonKeywordRenderersTest {

  /**
   * @param renderers The registry.
   * @param keyword A keyword.
   * @return Its renderer.
   */
  @SuppressWarnings("unchecked")
  private static AbstractNodeRenderer<JsonDiagramNode> renderer(JsonKeywordRenderers renderers, String keyword) {
    return (AbstractNodeRenderer<JsonDiagramNode>) renderers.get(keyword);
  }

  /**
   * A schema shows its keywords as children and its description as tooltip; the definitions
   * container and the compositors show no children of their own.
   */
  @Test
  public void testChildrenAndDescription() {
    SchemaRootNode root = new SchemaRootNode(new JSONObject(
        "{\"description\": \"An address\", \"properties\": {\"street\": {\"type\": \"string\"}},"
            + " \"definitions\": {\"d\": {}}, \"anyOf\": [{}, {}]}"), "file:/s.json");
    JsonKeywordRenderers renderers = new JsonKeywordRenderers(null, null);

    assertEquals(root.getChildren().size(), renderer(renderers, "schema").getChildren(root).size());
    assertEquals("An address", renderer(renderers, "schema").getDescription(root));
    for (SchemaNode child : root.getChildren()) {
      if ("definitions".equals(child.getKey()) || "anyOf".equals(child.getKey())) {
        assertTrue(renderer(renderers, child.getKey()).getChildren(child).isEmpty());
      }
    }
  }

  /**
   * The diagram draws each node with the renderer of its keyword: the definitions box has the
   * definitions fill color.
   */
  @Test
  public void testPaintByKeyword() {
    SchemaRootNode root = new SchemaRootNode(new JSONObject(
        "{\"definitions\": {\"d\": {\"type\": \"string\"}}}"), "file:/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    DiagramComponent<SchemaNode> component = new DiagramComponent<>(null, viewport, viewport);
    viewport.setHostComponent(component);
    viewport.setViewRenderer(new DefaultViewRenderer<>(component, new JsonKeywordRenderers(component, null)));
    viewport.updateTreeModel(root, true, true, true);
    component.setSize(600, 400);
    SchemaNode definitions = root.getChildren().get(0);
    SchemaView<SchemaNode> view = viewport.getViewForNode(viewport.getRootView(), definitions, false);
    Rectangle box = viewport.viewToRectangle(view);

    BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    component.paint(g);
    g.dispose();

    Color fill = DiagramColors.getDefinitionsFillColor();
    assertEquals(new java.awt.Color(fill.getRed(), fill.getGreen(), fill.getBlue()).getRGB(),
        image.getRGB(box.x + 2, box.y + 2));
  }
}
