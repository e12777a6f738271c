package ro.dalvetec.exml.editor.json.completion;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.options.Options;

/**
 * The Text page of a JSON document.
 */
public class JsonEditorPageTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A document whose root is an array gives that array as its content.
   */
  @Test
  public void arrayRootIsTheContent() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File data = folder.newFile("list.json");
    Files.write(data.toPath(), "[\"bolt\", \"nut\"]".getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(data.toURI().toURL(), null, null);

    Object content = ((JsonEditorPage) ((XmlEditor) editor).getTextPage()).getJsonContent();
    assertEquals("[\"bolt\",\"nut\"]", String.valueOf(content));
    assertEquals(JSONArray.class, content.getClass());
  }
}
