package ro.dalvetec.json.diagram.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaView;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.SchemaComponentSelector;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * The actions of the JSON schema diagram, on a schema shown in a diagram: those that change the
 * schema (required or optional, extract definition in the schema or to another file, copy and
 * paste, duplicate, convert to any type, add keywords, undo and redo) and those that move about
 * it (go to definition, expand and collapse, zoom and fit).
 */
public class DiagramActionsTest {
  /** A schema with an optional and a required property. */
  private static final String TWO_PROPERTIES = "{\"properties\": {\"a\": {\"type\": \"string\", \"minLength\": 2},"
      + " \"b\": {\"type\": \"number\"}}, \"required\": [\"b\"]}";

  /** Holds the files definitions are extracted to. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The schema. */
  private JSONObject json;
  /** Its root node. */
  private SchemaRootNode root;
  /** The diagram viewport. */
  private JSONSchemaViewport viewport;
  /** The Swing component of the diagram. */
  private DiagramComponent<SchemaNode> component;
  /** The editor page of the diagram. */
  private RulerHost host;

  /**
   * Shows a schema in a diagram whose visible area is 800 by 600.
   *
   * @param schema The JSON of the schema.
   */
  private void show(String schema) {
    show(schema, new Rectangle(0, 0, 800, 600), new Rectangle[1]);
  }

  /**
   * Shows a schema in a diagram, as its editor page does.
   *
   * @param schema The JSON of the schema.
   * @param bounds The visible area of the diagram.
   * @param scrolled Gets the rectangle last scrolled to.
   */
  private void show(String schema, Rectangle bounds, Rectangle[] scrolled) {
    json = new JSONObject(schema);
    root = new SchemaRootNode(json, "file:/s.json");
    Options.getInstance().setIntegerProperty("undo.history.limit.v10.3", 200);
    viewport = new JSONSchemaViewport(new ComponentRegistry());
    viewport.setHostComponent((HostComponentBase) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HostComponentBase.class},
        (proxy, method, args) -> {
          scrolled[0] = "scrollRectToVisible".equals(method.getName()) ? (Rectangle) args[0] : scrolled[0];
          return "getViewportBounds".equals(method.getName()) ? bounds
              : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
    viewport.updateTreeModel(root, true, true, true);
    component = new DiagramComponent<>(null, viewport, viewport);
    component.setSize(bounds.width, bounds.height);
    JsonSchemaDiagramAccess access = (JsonSchemaDiagramAccess) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {JsonSchemaDiagramAccess.class},
        (proxy, method, args) -> method.getName().endsWith("iewport") ? viewport
            : "getDiagramComponent".equals(method.getName()) ? component : null);
    host = (RulerHost) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {RulerHost.class},
        (proxy, method, args) -> "getDiagramModel".equals(method.getName()) ? access
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
  }

  /**
   * @param node A node.
   * @param key The key of a child.
   * @return The child.
   */
  private static SchemaNode child(SchemaNode node, String key) {
    for (SchemaNode c : node.getChildren()) {
      if (key.equals(c.getKey())) {
        return c;
      }
    }
    throw new AssertionError("No " + key + " in " + node);
  }

  /**
   * @param node A node, whose view is selected.
   * @return The node.
   */
  private SchemaNode select(SchemaNode node) {
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), node, false));
    return node;
  }

  /**
   * @param key A key of "properties".
   * @return Its node, after selecting its view.
   */
  private SchemaNode selectProperty(String key) {
    return select(child(child(root, "properties"), key));
  }

  /**
   * @param node A node.
   * @return The keys of its children, in order.
   */
  private static String keys(SchemaNode node) {
    StringBuilder keys = new StringBuilder("[");
    for (SchemaNode c : node.getChildren()) {
      keys.append(keys.length() > 1 ? ", " : "").append(c.getKey());
    }
    return keys.append("]").toString();
  }

  /**
   * An optional property becomes required and a required one optional; the last one takes the
   * "required" keyword away; undo puts the list back.
   */
  @Test
  public void testMakeRequiredAndOptional() {
    show(TWO_PROPERTIES);
    MakeNodeAction action = new MakeNodeAction(host);
    viewport.getSelectionModel().select(viewport.getRootView());
    assertFalse(action.updateEnabledState());
    selectProperty("a");
    assertTrue(action.updateEnabledState());
    action.actionPerformed(null);
    assertEquals("[\"b\",\"a\"]", json.get("required").toString());
    selectProperty("b");
    action.actionPerformed(null);
    selectProperty("a");
    action.actionPerformed(null);
    assertFalse(json.has("required"));
    viewport.getJsonSchemaUndoManager().getUndoManager().undo();
    assertEquals("[\"a\"]", json.get("required").toString());
  }

  /**
   * The schema of a property goes to "definitions" and a reference takes its place, as one edit;
   * a property that is already a reference cannot be extracted, nor by the action for other
   * schemas.
   */
  @Test
  public void testExtractDefinition() {
    show(TWO_PROPERTIES);
    ExtractDefinitionCurrentFileAction action =
        new ExtractDefinitionCurrentFileAction(host, "Extract_definition_in_current_file", true);
    selectProperty("a");
    assertFalse(new ExtractDefinitionAction(host).updateEnabledState());
    assertTrue(action.updateEnabledState());
    action.actionPerformed(null);
    assertEquals("{\"$ref\":\"#/definitions/a\"}",
        json.getJSONObject("properties").getJSONObject("a").toString());
    JSONObject definition = json.getJSONObject("definitions").getJSONObject("a");
    assertEquals("string", definition.getString("type"));
    assertEquals(2, definition.getInt("minLength"));
    assertEquals("[\"b\"]", json.get("required").toString());
    selectProperty("a");
    assertFalse(action.updateEnabledState());
    viewport.getJsonSchemaUndoManager().getUndoManager().undo();
    assertFalse(json.has("definitions"));
    assertEquals("string", json.getJSONObject("properties").getJSONObject("a").getString("type"));
  }

  /**
   * The schema of a property goes to a file the user chooses and a reference to that file, relative
   * to the schema, takes its place.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testExtractDefinitionToAnotherFile() throws Exception {
    show(TWO_PROPERTIES);
    File chosen = new File(folder.getRoot(), "a.json");
    String[] proposed = new String[1];
    ExtractDefinitionOtherFileAction action =
        new ExtractDefinitionOtherFileAction(host, "Extract_definition_in_another_file", true) {
          @Override
          protected File chooseFile(String proposedName) {
            proposed[0] = proposedName;
            return chosen;
          }
        };
    selectProperty("a");
    assertTrue(action.updateEnabledState());
    action.actionPerformed(null);
    assertEquals("a.json", proposed[0]);
    JSONObject extracted = new JSONObject(new String(Files.readAllBytes(chosen.toPath()), StandardCharsets.UTF_8));
    assertEquals("string", extracted.getString("type"));
    assertEquals(2, extracted.getInt("minLength"));
    String ref = json.getJSONObject("properties").getJSONObject("a").getString("$ref");
    assertEquals(chosen.toURI().toURL(), new URL(new URL("file:/s.json"), ref));
  }

  /**
   * A copied property is pasted into "properties" under a new name; paste is disabled while the
   * clipboard holds no components.
   */
  @Test
  public void testCopyPaste() {
    show(TWO_PROPERTIES);
    Clipboard clipboard = new Clipboard("test");
    CopyNodeAction copy = new CopyNodeAction(host, true) {
      @Override
      protected Clipboard getClipboard() {
        return clipboard;
      }
    };
    CopyNodeAction paste = new CopyNodeAction(host, false) {
      @Override
      protected Clipboard getClipboard() {
        return clipboard;
      }
    };
    SchemaNode properties = select(child(root, "properties"));
    assertFalse(paste.updateEnabledState());
    selectProperty("a");
    assertTrue(copy.updateEnabledState());
    copy.actionPerformed(null);
    select(properties);
    assertTrue(paste.updateEnabledState());
    paste.actionPerformed(null);
    JSONObject pasted = json.getJSONObject("properties").getJSONObject("a1");
    assertEquals("string", pasted.getString("type"));
    assertNull(pasted.opt("$ref"));
  }

  /**
   * A copy of the selected property's schema comes right after it, under the first free numbered
   * name; the root schema cannot be duplicated.
   */
  @Test
  public void testDuplicateProperty() {
    show("{\"properties\": {\"a\": {\"type\": \"string\"}, \"a1\": {}, \"b\": {\"type\": \"number\"}}}");
    DuplicateAction action = new DuplicateAction(host);
    viewport.getSelectionModel().select(viewport.getRootView());
    assertFalse(action.updateEnabledState());
    SchemaNode properties = child(root, "properties");
    String expected = keys(properties).replace("a,", "a, a2,").replace("a]", "a, a2]");
    selectProperty("a");
    assertTrue(action.updateEnabledState());
    action.actionPerformed(null);
    JSONObject props = json.getJSONObject("properties");
    assertEquals(expected, keys(properties));
    assertEquals("string", props.getJSONObject("a2").getString("type"));
    props.getJSONObject("a2").put("type", "boolean");
    assertEquals("string", props.getJSONObject("a").getString("type"));
  }

  /**
   * The selected property becomes <code>true</code> (any type) in the JSON; the root schema cannot
   * be converted.
   */
  @Test
  public void testConvertPropertyToAnyType() {
    show("{\"properties\": {\"a\": {\"type\": \"string\"}, \"b\": {\"type\": \"number\"}}}");
    ConvertTypeAction action = new ConvertTypeAction(host);
    viewport.getSelectionModel().select(viewport.getRootView());
    assertFalse(action.updateEnabledState());
    selectProperty("a");
    assertTrue(action.updateEnabledState());
    action.actionPerformed(null);
    assertEquals(Boolean.TRUE, json.getJSONObject("properties").get("a"));
    assertEquals("number", json.getJSONObject("properties").getJSONObject("b").getString("type"));
  }

  /**
   * A property added to the selected "properties" gets a free name, as an undoable edit; a
   * keyword goes into the selected schema only while the schema does not have it.
   */
  @Test
  public void testAddPropertyAndKeyword() {
    show("{\"properties\": {\"property\": {\"type\": \"string\"}}}");
    select(child(root, "properties"));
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

  /**
   * Undo takes an edit of the diagram back and Redo makes it again; each is enabled only when there
   * is something to take back or make again.
   */
  @Test
  public void testUndoRedo() {
    show(TWO_PROPERTIES);
    UndoAction undo = new UndoAction(host);
    RedoAction redo = new RedoAction(host);
    assertFalse(undo.updateEnabledState());
    selectProperty("a");
    new MakeNodeAction(host).actionPerformed(null);
    assertTrue(undo.updateEnabledState());
    assertFalse(redo.updateEnabledState());
    undo.actionPerformed(null);
    assertEquals("[\"b\"]", json.get("required").toString());
    assertTrue(redo.updateEnabledState());
    redo.actionPerformed(null);
    assertEquals("[\"b\",\"a\"]", json.get("required").toString());
    assertFalse(redo.updateEnabledState());
  }

  /**
   * A property with a local "$ref" selects the definition of the pointer in the same file; a
   * property without "$ref" leaves the action off.
   */
  @Test
  public void testGoToLocalDefinition() {
    show("{\"properties\": {\"a\": {\"$ref\": \"#/definitions/d\"}},"
        + " \"definitions\": {\"d\": {\"type\": \"string\"}}}");
    StringBuilder selected = new StringBuilder();
    viewport.setComponentSelector(new SchemaComponentSelector() {
      @Override
      public void selectComponent(String filePath, String anchor, boolean fileRef) {
        selected.append(filePath).append(' ').append(anchor).append(' ').append(fileRef);
      }

      @Override
      public void refreshSelection() {
      }
    });
    GoToDefinitionAction action = new GoToDefinitionAction(host);
    viewport.getSelectionModel().select(viewport.getRootView());
    assertFalse(action.updateEnabledState());
    selectProperty("a");
    action.actionPerformed(null);
    assertEquals("file:/s.json #/definitions/d true", selected.toString());
  }

  /**
   * Expanding all from the root shows the views down to the deepest schema; collapsing all closes
   * them again.
   */
  @Test
  public void testExpandAndCollapseAll() {
    show("{\"definitions\": {\"d\": {\"properties\": {\"p\":"
        + " {\"properties\": {\"q\": {\"type\": \"string\"}}}}}}}");
    SchemaNode q = root;
    for (String key : new String[] {"definitions", "d", "properties", "p", "properties", "q"}) {
      q = child(q, key);
    }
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
    show("{\"definitions\": {\"d\": {\"properties\": {\"p\": {}}}}}");
    SchemaNode d = child(child(root, "definitions"), "d");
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

  /**
   * Zoom in scales by a step; zoom out brings the scale back; at the largest scale zoom in is off.
   */
  @Test
  public void testZoom() {
    show("{}");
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
    Rectangle[] scrolled = new Rectangle[1];
    show("{\"properties\": {\"a\": {}, \"b\": {}, \"c\": {}, \"d\": {}, \"e\": {}}}",
        new Rectangle(0, 0, 120, 90), scrolled);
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
