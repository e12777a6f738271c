package ro.dalvetec.exml.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.common.collect.ImmutableList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.options.Options;

/**
 * The project of the main window: its editor manager keeps the editing state of the project the
 * application last edited.
 */
public class StandaloneProjectManagerTest {

  /** The folder of the project. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The last project before the test. */
  private URL lastProject;

  /**
   * Remembers the last project.
   */
  @Before
  public void setUp() {
    lastProject = ProjectEditingStateManager.getInstance().getLastProject();
  }

  /**
   * Restores the last project.
   */
  @After
  public void tearDown() {
    ProjectEditingStateManager.getInstance().setLastProject(lastProject);
  }

  /**
   * Set up as the main window does, the editor manager saves the breakpoints of the last project
   * under that project when the application closes, and its editing session is the editor
   * access's workspace.
   */
  @Test
  public void closingSavesTheStateOfTheLastProject() throws Exception {
    URL project = folder.newFile("p.xpr").toURI().toURL();
    ProjectEditingStateManager.getInstance().setLastProject(project);
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccess access = new SAIDEAccess();
    SAIDEAccessHolder.setInstance(access);
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    manager.setProjectManager(new StandaloneProjectManager(session));
    access.setWorkspaceController(session);
    assertNull(ProjectEditingStateManager.getInstance().findState(project));

    manager.applicationIsClosingOrHiding(true);

    assertNotNull(ProjectEditingStateManager.getInstance().findState(project));
    assertSame(session, manager.getProjectManager().getEditingState().getEditingSession());
    assertEquals(project, access.getProjectURL());
  }

  /**
   * Find in Files searches the project of the editing session: the project the view shows, whose
   * files are those its project file lists (with those inside its linked folders when recursing).
   */
  @Test
  public void findInFilesSearchesTheFilesOfTheProject() throws Exception {
    File dir = folder.newFolder("proj");
    File docs = new File(dir, "docs");
    new File(docs, "sub").mkdirs();
    Files.write(new File(docs, "a.xml").toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(docs, "sub/b.xml").toPath(), "<b/>".getBytes(StandardCharsets.UTF_8));
    File project = new File(dir, "p.xpr");
    Files.write(project.toPath(), ("<project><projectTree name='p.xpr'>"
        + "<folder name='Resources'><file name='single.xml'/></folder>"
        + "<folder path='docs/'/></projectTree></project>").getBytes(StandardCharsets.UTF_8));
    ProjectEditingStateManager.getInstance().setLastProject(project.toURI().toURL());
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    StandaloneProjectManager projectManager = new StandaloneProjectManager(session);
    assertSame(projectManager.getProjectView(), session.getProject());

    Set<String> names = new HashSet<>();
    session.getProject().getProjectFiles(true, null).forEachRemaining(url -> names.add(url.getPath()));
    assertEquals(Set.of(new File(dir, "single.xml").toURI().getPath(), new File(docs, "a.xml").toURI().getPath(),
        new File(docs, "sub/b.xml").toURI().getPath()), names);
    assertEquals(List.of(new URL(project.toURI().toURL(), "single.xml")),
        ImmutableList.copyOf(session.getProject().getProjectFiles(false, null)));
    // The options of the project file are read with the project.
    assertTrue(session.getProject().getOptions().isLoaded());
  }
}
