package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.azcheck.ui.spellcheck.SpellCheckRunner;
import ro.dalvetec.exml.controllers.FileController;
import ro.dalvetec.exml.controllers.FindReplaceManager;
import ro.dalvetec.exml.controllers.ToolsMenuController;
import ro.dalvetec.exml.editor.EditorListener;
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
   * The find replace manager made the test's editor manager the one of the find dialogs: no more.
   */
  @After
  public void tearDown() {
    ro.dalvetec.find.editor.FindContext.getInstance().setEditorManager(null);
  }

  /**
   * The File menu holds the file controller's actions (New, Open, Save, Close...) and its Import
   * menu; the Edit menu Undo, Redo, Cut, Copy, Paste, Select all, the find actions and Check
   * Spelling in Files; the Tools menu the tools, with their JSON Tools menu.
   */
  @Test
  public void fileMenuHoldsTheFileActions() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    StandaloneProjectManager projectManager = new StandaloneProjectManager(session);
    FileController controller = new FileController(manager, null, null, projectManager, null);

    FindReplaceManager findReplace = new FindReplaceManager(manager, null, null, null, null, null, true);
    SpellCheckRunner spellCheck =
        new SpellCheckRunner(manager, projectManager, new EditorListener(), null);
    ToolsMenuController tools = new ToolsMenuController(manager, url -> manager.open(url), null, null);
    LayoutMenuBar menuBar = MainFrame.createMenuBar(controller, findReplace, spellCheck, tools);

    assertEquals(3, menuBar.getMenuCount());
    JMenu toolsMenu = menuBar.getMenu(2);
    List<Object> toolIds = new ArrayList<>();
    JMenu jsonTools = null;
    for (int i = 0; i < toolsMenu.getItemCount(); i++) {
      JMenuItem item = toolsMenu.getItem(i);
      if (item != null && item.getAction() instanceof ro.dalvetec.ui.application.action.ToolbarAction) {
        toolIds.add(((ro.dalvetec.ui.application.action.ToolbarAction) item.getAction()).getActionId());
      } else if (item instanceof JMenu && ((JMenu) item).getItemCount() > 0
          && "Generate_sample_json_files".equals(((ro.dalvetec.ui.application.action.ToolbarAction)
              ((JMenu) item).getItem(0).getAction()).getActionId())) {
        jsonTools = (JMenu) item;
      }
    }
    assertTrue(toolIds.toString(), toolIds.containsAll(List.of("XML_Refactoring", "Schema_converter",
        "Flatten_schema", "Format_and_indent_files", "Canonicalize", "WSDL_SOAP_analyser", "Hexa_viewer")));
    assertTrue(String.valueOf(jsonTools), jsonTools != null && jsonTools.getItemCount() >= 10);
    List<Object> editActions = new ArrayList<>();
    List<Object> editIds = new ArrayList<>();
    for (int i = 0; i < menuBar.getMenu(1).getItemCount(); i++) {
      JMenuItem item = menuBar.getMenu(1).getItem(i);
      if (item != null && editIds.size() < 6) {
        editIds.add(((ro.dalvetec.ui.application.action.ToolbarAction) item.getAction()).getActionId());
      } else if (item != null) {
        editActions.add(item.getAction());
      }
    }
    assertEquals(List.of("Edit_Undo", "Edit_Redo", "Edit_Cut", "Edit_Copy", "Edit_Paste", "Select_all"), editIds);
    assertEquals(List.of(findReplace.getSearchAction(), findReplace.getFindNextAction(),
        findReplace.getFindReplaceInFilesAction(), findReplace.getFindViewAction(), findReplace.getFindDialogAction(),
        spellCheck.getCheckAction()),
        editActions);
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
