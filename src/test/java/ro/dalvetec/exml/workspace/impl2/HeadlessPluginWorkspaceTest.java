package ro.dalvetec.exml.workspace.impl2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * The workspace the plug-ins reach: it opens documents in the editors of the main window.
 */
public class HeadlessPluginWorkspaceTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A document a plug-in opens is open in the main editing area; one that is no file is not.
   */
  @Test
  public void pluginOpensDocumentsInTheMainEditingArea() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(new PerspectiveEditorManager());
    HeadlessPluginWorkspace workspace = new HeadlessPluginWorkspace(session, null);
    File file = folder.newFile("a.xml");
    Files.write(file.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    URL url = file.toURI().toURL();

    assertTrue(workspace.open(url));

    assertArrayEquals(new URL[] {url}, workspace.getAllEditorLocations(StandalonePluginWorkspace.MAIN_EDITING_AREA));
    assertFalse(workspace.isViewAvailable("Project"));
  }
}
