package ro.dalvetec.json.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.schemadiagram.DiagramColors;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * The JSON schema diagram paints through its Swing component: each shown node is a box at the
 * place the layout gave it, and a view that is not laid out in an area leaves it empty.
 */
public class DiagramPaintTest {

  /**
   * The box of the root is filled where its view lies; the component asks the viewport whether
   * an area holds a view.
   */
  @Test
  public void testPaint() {
    SchemaRootNode root = new SchemaRootNode(new JSONObject(
        "{\"properties\": {\"street\": {\"type\": \"string\"}}}"), "file:/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    DiagramComponent<SchemaNode> component = new DiagramComponent<>(null, viewport, viewport);
    viewport.setHostComponent(component);
    viewport.updateTreeModel(root, true, true, true);
    component.setSize(600, 400);

    Rectangle box = viewport.viewToRectangle(viewport.getRootView());
    assertTrue(viewport.containsView(box));
    assertFalse(viewport.containsView(new Rectangle(box.x, box.y + 2000, 10, 10)));

    BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(java.awt.Color.WHITE);
    g.fillRect(0, 0, 600, 400);
    component.paint(g);
    g.dispose();

    Color fill = DiagramColors.getPropertyFillColor();
    java.awt.Color painted = new java.awt.Color(image.getRGB(box.x + 2, box.y + 2));
    assertEquals(fill.getRed(), painted.getRed());
    assertEquals(fill.getGreen(), painted.getGreen());
    assertEquals(fill.getBlue(), painted.getBlue());
  }
}
