package ro.dalvetec.exml.controllers.find.resource;

import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.controllers.FindReplaceManager;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.StandaloneProjectManager;

/**
 * Open/Find Resource of the Edit menu, made by the find manager as the main window makes it.
 */
public class FindResourceActionTest {

  /** The folder of the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The find manager made the test's editor manager the one of the find dialogs: no more.
   */
  @After
  public void tearDown() {
    ro.dalvetec.find.editor.FindContext.getInstance().setEditorManager(null);
  }

  /**
   * The action searches the resources of the window's project: the chooser gets the editing
   * session of the project (its files, its editors to open the chosen ones in).
   */
  @Test
  public void findsInTheProjectOfTheWindow() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    manager.setProjectManager(new StandaloneProjectManager(session));
    FindReplaceManager findReplace = new FindReplaceManager(manager, manager.getProjectManager(),
        null, null, null, null, true);

    assertSame(session, ((FindResourceAction) findReplace.getFindViewAction()).getSession());
  }
}
