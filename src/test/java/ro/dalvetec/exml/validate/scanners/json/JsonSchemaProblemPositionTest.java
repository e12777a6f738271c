package ro.dalvetec.exml.validate.scanners.json;

import static org.junit.Assert.assertEquals;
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
import ro.dalvetec.exml.editor.validate.ValidationEditor;
import ro.dalvetec.exml.options.Options;

/**
 * A problem that a JSON Schema finds in a document is placed at the value its JSON pointer names,
 * so it can be shown in the editor like a problem of an XML document.
 */
public class JsonSchemaProblemPositionTest {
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
   * A value of the wrong type is reported at its line and column.
   */
  @Test
  public void problemAtTheValueOfItsPointer() throws Exception {
    Files.writeString(new File(folder.getRoot(), "inv.schema.json").toPath(),
        "{\"type\": \"object\", \"properties\": {\"name\": {\"type\": \"string\"}}}");
    File file = new File(folder.getRoot(), "inv-bad.json");
    Files.writeString(file.toPath(), "{\n  \"$schema\": \"inv.schema.json\",\n  \"name\": 42\n}");
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);

    String text = editor.getContent();
    List<DocumentPositionedInfo> problems = ((ValidationEditor) editor).getErrorScanner()
        .validate(file.toURI().toString(), new StringReader(text), 0, text.length()).getMessages();
    assertTrue(String.valueOf(problems), problems != null && problems.size() == 1);
    DocumentPositionedInfo problem = problems.get(0);
    assertTrue(problem.getMessage(), problem.getMessage().startsWith("#/name"));
    assertEquals(3, problem.getLine());
    assertEquals(11, problem.getColumn());
  }
}
