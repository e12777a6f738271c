package ro.dalvetec.exml.validate.scanners.json;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.json.JsonSchemaEditor;
import ro.dalvetec.exml.options.Options;

/**
 * A schema validated in the JSON Schema editor is checked against the meta-schema it names.
 */
public class JsonSchemaDocumentScannerTest {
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
   * A property whose type names no type is reported; once mended the schema has no problem.
   */
  @Test
  public void testSchemaCheckedAgainstItsMetaSchema() throws Exception {
    File file = folder.newFile("s.json");
    String schema = "{\"$schema\": \"http://json-schema.org/draft-07/schema#\",\n"
        + " \"type\": \"%s\"}";
    Files.writeString(file.toPath(), String.format(schema, "objekt"));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    assertTrue(String.valueOf(editor), editor instanceof JsonSchemaEditor);

    String url = file.toURI().toString();
    String text = editor.getContent();
    List<DocumentPositionedInfo> problems = ((JsonSchemaEditor) editor).getErrorScanner()
        .validate(url, new StringReader(text), 0, text.length()).getMessages();
    assertTrue(String.valueOf(problems), problems != null
        && problems.stream().anyMatch(p -> p.getMessage().startsWith("#/type")));

    text = String.format(schema, "object");
    problems = ((JsonSchemaEditor) editor).getErrorScanner()
        .validate(url, new StringReader(text), 0, text.length()).getMessages();
    assertTrue(String.valueOf(problems), problems == null || problems.isEmpty());
  }

  /**
   * A schema that refers to a definition of a meta-schema loads (the meta-schema is read from the
   * copy that the program ships); a reference to a definition it lacks is reported.
   */
  @Test
  public void testReferenceToMetaSchemaLoads() throws Exception {
    String schema = "{\"properties\": {\"n\": {\"$ref\": "
        + "\"http://json-schema.org/draft-07/schema#/definitions/%s\"}}}";
    String url = folder.newFile("s.json").toURI().toString();
    List<DocumentPositionedInfo> problems = new JsonSchemaScanner(List.of(String.format(schema, "nonNegativeInteger")))
        .validate(url, new StringReader(""), 0, 0).getMessages();
    assertTrue(String.valueOf(problems), problems == null || problems.isEmpty());
    problems = new JsonSchemaScanner(List.of(String.format(schema, "nonNegativeNumber")))
        .validate(url, new StringReader(""), 0, 0).getMessages();
    assertTrue(String.valueOf(problems), problems != null && problems.size() == 1);
  }
}
