package ro.dalvetec.exml.editor.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.LargeDocumentMode;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.json.JsonSchemaEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The Design page of the JSON Schema editor shows the schema as a diagram.
 */
public class DesignEditorPageTest {

  /** The folder of the test files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Sets up the application as the main window does.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * A schema opened in the JSON Schema editor shows on its Design page as a diagram; a reference
   * selects the view of its target.
   */
  @Test
  public void testSchemaShownAsDiagram() throws Exception {
    File file = folder.newFile("s.json");
    Files.write(file.toPath(), ("{\"$schema\": \"http://json-schema.org/draft-07/schema#\",\n"
        + " \"properties\": {\"a\": {\"type\": \"string\"}},\n"
        + " \"definitions\": {\"d\": {\"type\": \"number\"}}}").getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    assertTrue(String.valueOf(editor), editor instanceof JsonSchemaEditor);
    // As the JSON Schema editor makes its Design page.
    DesignEditorPage page = new DesignEditorPage((JsonSchemaEditor) editor);
    page.loadPage(file.toURI().toURL(), new StringReader(editor.getContent()), new PageLoadOptions(false, false, false, LargeDocumentMode.NORMAL_FILE_SIZE, false, false, false));

    JSONSchemaViewport viewport = page.getDiagramModel().getJsonViewport();
    SchemaNode root = (SchemaNode) viewport.getRootView().getNode();
    assertEquals("number", root.getJson().getJSONObject("definitions").getJSONObject("d").get("type"));
    page.showReference(null, "#/definitions/d", false);
    assertEquals("d", ((SchemaNode) viewport.getSelectedView().getNode()).getName());
  }
}
