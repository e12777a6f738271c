package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.fileactions.CloseAction;
import ro.dalvetec.exml.options.Options;

/**
 * The File menu's actions are the editor's: File > Close closes it.
 */
public class EditorFileActionsTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The editor gives the File menu's Close action; running it closes the editor.
   */
  @Test
  public void fileCloseClosesTheEditor() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccess access = new SAIDEAccess();
    SAIDEAccessHolder.setInstance(access);
    File file = folder.newFile("doc.xml");
    Files.write(file.toPath(), "<root/>".getBytes(StandardCharsets.UTF_8));
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    // As the main window does: the start page shown once no editor is left opens in this manager
    // and shows the project history.
    access.setEditorManager(manager);
    ro.dalvetec.exml.project.ProjectEditingSession session =
        new ro.dalvetec.exml.project.ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    manager.setProjectManager(new ro.dalvetec.exml.project.StandaloneProjectManager(session));
    // The window's recent files, shown once no editor is left.
    manager.setFileHistory(new FileHistory("Reopen", null, folder.newFile("history.txt")));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);

    AbstractAction close = editor.getAction("File", "File_Close");
    assertTrue(String.valueOf(close), close instanceof CloseAction);
    close.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "File_Close"));
    assertEquals(0, manager.getAllEditors().length);
  }
}
