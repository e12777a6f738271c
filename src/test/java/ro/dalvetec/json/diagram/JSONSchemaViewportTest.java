package ro.dalvetec.json.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaView;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.ViewEvent;
import ro.dalvetec.exml.view.ViewMouseEvent;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.FontMetrics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.edit.NodeRemover;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * The JSON schema diagram's viewport: loading a schema, finding and selecting views, removing the
 * selected component through the undoable edits and the rebuilt views.
 */
public class JSONSchemaViewportTest {

  /**
   * A host with a fixed visible area, as the Swing component of the diagram would be.
   */
  private static class Host implements HostComponentBase {
    /** The last rectangle scrolled to. */
    Rectangle scrolled;

    @Override
    public Font getHostFont() {
      return null;
    }

    @Override
    public FontMetrics getCommonFontMetrics(Font font) {
      return null;
    }

    @Override
    public void repaintHost() {
      // Nothing is painted in the test.
    }

    @Override
    public void setRepaintEnabled(boolean enabled) {
      // Nothing is painted in the test.
    }

    @Override
    public Rectangle getViewportBounds() {
      return new Rectangle(0, 0, 800, 600);
    }

    @Override
    public void scrollRectToVisible(Rectangle rect) {
      scrolled = rect;
    }

    @Override
    public void addViewportResizeListener(Consumer<Dimension> listener) {
      // The size does not change in the test.
    }

    @Override
    public void setCursorType(CursorType cursorType) {
      // No cursor in the test.
    }

    @Override
    public void addComponent(Object component, Rectangle bounds) {
      // No editors in the test.
    }

    @Override
    public void removeComponent(Object component) {
      // No editors in the test.
    }

    @Override
    public void requestFocusFor(HostComponentBase host) {
      // No focus in the test.
    }

    @Override
    public boolean isFocusOwnerHost() {
      return false;
    }

    @Override
    public void setPrintingMode(boolean printingMode) {
      // Not printed in the test.
    }

    @Override
    public void setShowAnnotations(boolean show) {
      // Not painted in the test.
    }

    @Override
    public void setShowAdditionalProperties(boolean show) {
      // Not painted in the test.
    }
  }

  /**
   * Loading a schema expands the root and "properties"; the view of a property is found, selected
   * and hit at its box; removing it through the diagram's edit removes it from the JSON and the
   * "properties" view is rebuilt and selected.
   */
  @Test
  public void testLoadSelectAndRemove() {
    JSONObject json = new JSONObject(
        "{\"properties\": {\"a\": {\"type\": \"string\"}, \"b\": {\"type\": \"number\"}}}");
    SchemaRootNode root = new SchemaRootNode(json, "file:/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    Host host = new Host();
    viewport.setHostComponent(host);
    viewport.updateTreeModel(root, true, true, true);

    JsonSchemaNodeView rootView = (JsonSchemaNodeView) viewport.getRootView();
    assertSame(root, rootView.getNode());
    assertTrue(rootView.isExpanded());
    assertNotNull(host.scrolled);

    SchemaNode properties = root.getChildren().get(0);
    SchemaNode b = properties.getChildren().get(1);
    SchemaView<SchemaNode> bView = viewport.getViewForNode(rootView, b, false);
    assertNotNull(bView);
    assertTrue(bView.getParentView().isExpanded());

    Rectangle box = viewport.viewHeaderToRectangle(bView);
    assertSame(bView, viewport.viewToView(box.x + 1, box.y + 1));

    viewport.getSelectionModel().select(bView);
    List<List<SchemaNode>> selected = viewport.getSelectedPaths();
    assertEquals(Arrays.asList(Arrays.asList(root, properties, b)), selected);

    NodeRemover.remove(viewport);
    assertFalse(json.getJSONObject("properties").has("b"));
    SchemaView<SchemaNode> propertiesView = viewport.getViewForNode(rootView, properties, false);
    assertEquals(1, propertiesView.getChildCount());
    assertSame(propertiesView, viewport.getSelectionModel().getCurrentView());
  }

  /**
   * A press on a view selects it, a press with Shift adds another view, and a second one takes it
   * away again; a press outside the views changes nothing.
   */
  @Test
  public void testMouseSelection() {
    SchemaRootNode root = new SchemaRootNode(new JSONObject(
        "{\"properties\": {\"a\": {\"type\": \"string\"}, \"b\": {\"type\": \"number\"}}}"),
        "file:/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    viewport.setHostComponent(new Host());
    viewport.updateTreeModel(root, true, true, true);
    SchemaNode properties = root.getChildren().get(0);
    SchemaView<SchemaNode> aView = viewport.getViewForNode(viewport.getRootView(),
        properties.getChildren().get(0), false);
    SchemaView<SchemaNode> bView = viewport.getViewForNode(viewport.getRootView(),
        properties.getChildren().get(1), false);
    Rectangle a = viewport.viewHeaderToRectangle(aView);
    Rectangle b = viewport.viewHeaderToRectangle(bView);

    viewport.mouseEvent(new ViewMouseEvent(ViewEvent.PRESSED, a.x + 1, a.y + 1, false, false, 1, false));
    assertEquals(Arrays.asList(aView), viewport.getSelectionModel().getSelectedViews());
    viewport.mouseEvent(new ViewMouseEvent(ViewEvent.PRESSED, b.x + 1, b.y + 1, true, false, 1, false));
    assertEquals(Arrays.asList(aView, bView), viewport.getSelectionModel().getSelectedViews());
    assertSame(bView, viewport.getSelectionModel().getCurrentView());
    viewport.mouseEvent(new ViewMouseEvent(ViewEvent.PRESSED, b.x + 1, b.y + 1, true, false, 1, false));
    assertEquals(Arrays.asList(aView), viewport.getSelectionModel().getSelectedViews());
    viewport.mouseEvent(new ViewMouseEvent(ViewEvent.PRESSED, 5000, 5000, false, false, 1, false));
    assertEquals(Arrays.asList(aView), viewport.getSelectionModel().getSelectedViews());
  }

  /**
   * The listeners of the selection (the components view, the range ruler) hear each change once,
   * with the old and the new lead view; selecting the same view again or a locked selection tells
   * them nothing.
   */
  @Test
  public void testSelectionListeners() {
    SchemaRootNode root = new SchemaRootNode(new JSONObject(
        "{\"properties\": {\"a\": {\"type\": \"string\"}}}"), "file:/s.json");
    JSONSchemaViewport viewport = new JSONSchemaViewport(new ComponentRegistry());
    viewport.setHostComponent(new Host());
    viewport.updateTreeModel(root, true, true, true);
    viewport.getSelectionModel().select(viewport.getRootView());
    List<String> heard = new ArrayList<>();
    viewport.getSelectionModel().addSchemaSelectionListener((deselected, oldLead, selected, newLead) ->
        heard.add(oldLead.getLabel() + ">" + newLead.getLabel() + selected.size()));
    SchemaView<SchemaNode> a = viewport.getViewForNode(viewport.getRootView(),
        root.getChildren().get(0).getChildren().get(0), false);

    viewport.getSelectionModel().select(a);
    viewport.getSelectionModel().select(a);
    viewport.getSelectionModel().setLocked(true);
    viewport.getSelectionModel().select(viewport.getRootView());
    assertEquals(Arrays.asList(viewport.getRootView().getLabel() + ">" + a.getLabel() + "1"), heard);
  }
}
