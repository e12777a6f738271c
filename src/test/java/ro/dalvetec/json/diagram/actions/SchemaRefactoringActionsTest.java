package ro.dalvetec.json.diagram.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * The context menu actions of the JSON schema diagram that change the schema: required or
 * optional, extract definition (in the schema or to another file), copy and paste, undo and redo.
 */
public class SchemaRefactoringActionsTest {

  /** Holds the files definitions are extracted to. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The schema. */
  private JSONObject json;

  /** Its root node. */
  private SchemaRootNode root;

  /** The diagram viewport. */
  private JSONSchemaViewport viewport;

  /** The editor page of the diagram. */
  private RulerHost host;

  /**
   * Shows a schema with two properties in a diagram.
   */
  @Before
  public void setUp() {
    json = new JSONObject("{\"properties\": {\"a\": {\"type\": \"string\", \"minLength\": 2},"
        + " \"b\": {\"type\": \"number\"}}, \"required\": [\"b\"]}");
    root = new SchemaRootNode(json, "file:/s.json");
    // The application's default undo history (AbstractDefaultOptions).
    Options.getInstance().setIntegerProperty("undo.history.limit.v10.3", 200);
    viewport = new JSONSchemaViewport(new ComponentRegistry());
    viewport.setHostComponent((HostComponentBase) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HostComponentBase.class},
        (proxy, method, args) -> "getViewportBounds".equals(method.getName())
            ? new Rectangle(0, 0, 800, 600)
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    viewport.updateTreeModel(root, true, true, true);
    JsonSchemaDiagramAccess access = (JsonSchemaDiagramAccess) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {JsonSchemaDiagramAccess.class},
        (proxy, method, args) -> method.getName().endsWith("iewport") ? viewport : null);
    host = (RulerHost) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {RulerHost.class},
        (proxy, method, args) -> "getDiagramModel".equals(method.getName()) ? access
            : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
  }

  /**
   * @param key A key of "properties".
   * @return Its node, after selecting its view.
   */
  private SchemaNode selectProperty(String key) {
    SchemaNode properties = root.getChildren().get(0);
    SchemaNode found = null;
    for (SchemaNode c : properties.getChildren()) {
      found = key.equals(c.getKey()) ? c : found;
    }
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), found, false));
    return found;
  }

  /**
   * An optional property becomes required and a required one optional; the last one takes the
   * "required" keyword away; undo puts the list back.
   */
  @Test
  public void testMakeRequiredAndOptional() {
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
   * A copied property is pasted into "properties" under a new name; paste is disabled while the
   * clipboard holds no components.
   */
  @Test
  public void testCopyPaste() {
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
    SchemaNode properties = root.getChildren().get(0);
    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), properties, false));
    assertFalse(paste.updateEnabledState());

    selectProperty("a");
    assertTrue(copy.updateEnabledState());
    copy.actionPerformed(null);

    viewport.getSelectionModel().select(viewport.getViewForNode(viewport.getRootView(), properties, false));
    assertTrue(paste.updateEnabledState());
    paste.actionPerformed(null);
    JSONObject pasted = json.getJSONObject("properties").getJSONObject("a1");
    assertEquals("string", pasted.getString("type"));
    assertNull(pasted.opt("$ref"));
  }

  /**
   * The schema of a property goes to a file the user chooses and a reference to that file, relative
   * to the schema, takes its place.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testExtractDefinitionToAnotherFile() throws Exception {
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
   * Undo takes an edit of the diagram back and Redo makes it again; each is enabled only when there
   * is something to take back or make again.
   */
  @Test
  public void testUndoRedo() {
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
}
