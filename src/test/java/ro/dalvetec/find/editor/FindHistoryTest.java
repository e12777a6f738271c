package ro.dalvetec.find.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The text the find dialogs start from: the selection of the selected editor.
 */
public class FindHistoryTest {

  /** The folder of the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The selected text of the manager's selected editor; none with no selection or no manager.
   */
  @Test
  public void selectedTextOfTheSelectedEditor() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    File file = folder.newFile("a.xml");
    Files.write(file.toPath(), "<a><b>x</b></a>".getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);
    JTextComponent text = editor.getTextPage().getEditor().getActiveComponent();

    text.setCaretPosition(0);
    assertNull(FindHistory.getSelectedText(manager));
    text.select(3, 6);
    assertEquals("<b>", FindHistory.getSelectedText(manager));
    assertNull(FindHistory.getSelectedText(null));
  }
}
