package ro.dalvetec.exml.editor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.json.oxygen.JSONUtil;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorPage;
import ro.dalvetec.exml.options.Options;

/**
 * The JSON editor: its Author page edits the JSON of the Text page.
 */
public class JsonEditorTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Typing in a value of the Author page changes that value only: the keys keep their order and
   * no member is added.
   */
  @Test
  public void authorEditChangesOnlyTheValue() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File data = folder.newFile("data.json");
    Files.write(data.toPath(), "{\"name\": \"tools\", \"items\": [\"bolt\", \"nut\"]}".getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(data.toURI().toURL(), null, null);

    editor.changePage("Author", false, false);
    AuthorPage page = (AuthorPage) editor.getCurrentPage();
    String content = page.getViewport().getController().getDocument().getContent()
        .getString(0, page.getViewport().getLength());
    page.getViewport().getController().insertText(content.indexOf("bolt") + 1, "x");
    editor.changePage("Text", false, false);

    JSONObject json = (JSONObject) JSONUtil.createJsonInstance(editor.getContent());
    assertEquals(editor.getContent(), "[name, items]", json.keySet().toString());
    assertTrue(editor.getContent(), new JSONObject("{\"name\": \"tools\", \"items\": [\"bxolt\", \"nut\"]}").similar(json));
  }
}
