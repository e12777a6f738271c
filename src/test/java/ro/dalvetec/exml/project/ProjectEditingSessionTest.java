package ro.dalvetec.exml.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The editing session of the main window saves its editors when the editor access saves all.
 */
public class ProjectEditingSessionTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The modified documents of the session's editor manager are written to their files.
   */
  @Test
  public void savesTheModifiedDocumentsOfItsEditors() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    File file = folder.newFile("a.xml");
    Files.write(file.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);
    editor.setContent(new NonCloseableStringReader("<b/>"), true, false);

    session.saveAllExceptNew();

    assertEquals("<b/>", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    assertFalse(editor.isModified());
  }

  /**
   * Told by the editor access to disable opening (as on a licence violation), the session's
   * editor manager opens no document.
   */
  @Test
  public void disabledOpeningOpensNothing() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccess access = new SAIDEAccess();
    SAIDEAccessHolder.setInstance(access);
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    access.setWorkspaceController(session);
    File file = folder.newFile("c.xml");
    Files.write(file.toPath(), "<c/>".getBytes(StandardCharsets.UTF_8));

    access.disableOpen(file.toURI().toString());

    assertTrue(manager.isDisableOpen());
    assertNull(manager.open(file.toURI().toURL(), null, null));
  }
}
