package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.controllers.FileController;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.layout.LayoutMenuBar;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.StandaloneProjectManager;

/**
 * The main window's menu bar, built as the window builds it.
 */
public class MainFrameMenuTest {

  /** The folder of the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The File menu holds the file controller's actions (New, Open, Save, Close...) and its Import
   * menu.
   */
  @Test
  public void fileMenuHoldsTheFileActions() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    FileController controller =
        new FileController(manager, null, null, new StandaloneProjectManager(session), null);

    LayoutMenuBar menuBar = MainFrame.createMenuBar(controller);

    assertEquals(1, menuBar.getMenuCount());
    JMenu fileMenu = menuBar.getMenu(0);
    List<Object> items = new ArrayList<>();
    List<Object> actions = new ArrayList<>();
    for (int i = 0; i < fileMenu.getItemCount(); i++) {
      JMenuItem item = fileMenu.getItem(i);
      if (item != null) {
        items.add(item);
        actions.add(item.getAction());
      }
    }
    assertTrue(actions.contains(controller.getNewAction()));
    assertTrue(actions.contains(controller.getOpenAction()));
    assertTrue(actions.contains(controller.getSaveAction()));
    assertTrue(actions.contains(controller.getCloseAllAction()));
    assertTrue(items.contains(controller.getImportMenu()));
    assertTrue(items.contains(controller.getRecentFilesAction()));
  }
}
