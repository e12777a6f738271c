package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.options.Options;

/**
 * An editor brought to front loads its file again when the file changed on disk and the editor
 * holds no edits; it keeps its edits otherwise, and never saves them by itself.
 */
public class EditorExternalChangeTest {

  /** The folder of the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Sets up the application as the main window does. */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /** Leaves the option of saving before validation as it was. */
  @After
  public void tearDown() {
    Options.getInstance().setBooleanProperty("save.all.before.transformation.or.validation", false);
  }

  /**
   * A file changed outside is read again on selection; a modified editor keeps its text and the
   * file is not overwritten (selecting an editor asked to save it before).
   */
  @Test
  public void selectionReloadsChangedFile() throws Exception {
    File file = folder.newFile("doc.xml");
    Files.write(file.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    assertEquals("<a/>", text(editor));

    Files.write(file.toPath(), "<b/>".getBytes(StandardCharsets.UTF_8));
    file.setLastModified(file.lastModified() + 5000);
    editor.editorSelected(true, false);
    assertEquals("<b/>", text(editor));

    // Edits of the editor stay, and selecting the editor does not save them.
    Options.getInstance().setBooleanProperty("save.all.before.transformation.or.validation", true);
    JTextComponent textArea = editor.getTextPage().getTextEditor().getActiveComponent();
    textArea.getDocument().insertString(0, "<!--x-->", null);
    // As the page tells its editor of an edit.
    editor.pageEdited(editor.getCurrentPage(), true, 0, 8);
    assertTrue(editor.isModified());
    Files.write(file.toPath(), "<c/>".getBytes(StandardCharsets.UTF_8));
    file.setLastModified(file.lastModified() + 10000);
    editor.editorSelected(true, false);
    assertEquals("<!--x--><b/>", text(editor));
    assertEquals("<c/>", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
  }

  /**
   * @return The text of the editor.
   */
  private static String text(EditorPageHost editor) throws Exception {
    StringWriter out = new StringWriter();
    try (Reader reader = editor.createReader()) {
      char[] buf = new char[1024];
      int n;
      while ((n = reader.read(buf)) != -1) {
        out.write(buf, 0, n);
      }
    }
    return out.toString();
  }
}
