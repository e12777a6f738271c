package ro.dalvetec.json.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.schemadiagram.abstracts.ScenarioPropertySource;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaSelectionModel;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * The views of the JSON schema diagram over the model of a schema: the child views built on
 * expansion, required and optional properties, labels, tooltips and collapsing.
 */
public class JsonSchemaNodeViewTest {

  /**
   * The root view expands to the keyword views of the schema, "properties" to one view per property;
   * a property listed in "required" is not optional. Collapsing a view discards its child views,
   * except for the root.
   */
  @Test
  public void testViewTree() {
    SchemaRootNode root = new SchemaRootNode(new JSONObject(
        "{\"required\": [\"a\"], \"properties\": {\"a\": {\"type\": \"string\", \"description\": \"The a.\"},"
        + " \"b\": {\"type\": \"number\"}}}"), "file:/s.json");
    ComponentRegistry registry = new ComponentRegistry();
    ScenarioPropertySource<SchemaNode> context = new ScenarioPropertySource<SchemaNode>(
        new JSONTreeModel(root), null, null, new SchemaSelectionModel<>(), true, true, null, null) {
      @Override
      public Rectangle getMagicXRectangle() {
        return null;
      }
    };
    JsonSchemaNodeView rootView = new JsonSchemaNodeView(root, null, context, registry);
    assertTrue(rootView.isExpandedByDefault());

    rootView.setExpanded(true);
    assertEquals(1, rootView.getChildViewCount());
    JsonSchemaNodeView properties = (JsonSchemaNodeView) rootView.getChildView(0);
    assertEquals("properties", properties.getNode().getKey());
    assertEquals(0, properties.getChildViewCount());

    properties.setExpanded(true);
    assertEquals(2, properties.getChildViewCount());
    JsonSchemaNodeView a = (JsonSchemaNodeView) properties.getChildView(0);
    JsonSchemaNodeView b = (JsonSchemaNodeView) properties.getChildView(1);
    assertSame(properties, a.getParentView());
    assertEquals("a", a.getLabel(true));
    assertFalse(a.isOptional());
    assertTrue(b.isOptional());

    registry.registerProblem(a.getNode(), new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Bad a"));
    assertEquals("The a.\nBad a", a.getTooltip().getText());
    assertNull(b.getTooltip());

    properties.collapse(true);
    assertFalse(properties.isExpanded());
    assertEquals(0, properties.getChildViewCount());
    rootView.collapse(true);
    assertEquals(1, rootView.getChildViewCount());
  }
}
