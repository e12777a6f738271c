package ro.dalvetec.exml.controllers.resources.findresource;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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

/**
 * A resource chosen in the Find Resource view opens in the main editing area of the project.
 */
public class FindResourceOpenerTest {

  /** The folder of the resource. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Set up as the main window does, the session's main editor manager opens the chosen resource.
   */
  @Test
  public void chosenResourceOpensInTheMainEditors() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    File file = folder.newFile("found.xml");
    Files.write(file.toPath(), "<found/>".getBytes(StandardCharsets.UTF_8));
    URL url = file.toURI().toURL();
    assertNull(manager.getEditorForURL(url));

    FindResourceOpener.openResult(() -> url, session);

    assertNotNull(manager.getEditorForURL(url));
  }
}
