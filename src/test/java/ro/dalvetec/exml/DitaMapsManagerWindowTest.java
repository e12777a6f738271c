package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapEditor;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapPage;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapsManager;
import ro.dalvetec.ecss.dita.mapeditor.tree.DitaMapTree;
import ro.dalvetec.exml.controllers.EditorController;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.results.ResultsView;
import ro.dalvetec.exml.editor.results.ResultsViewsManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.ui.application.ContextMenu;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The DITA Maps Manager of the main window, as a user works with it: a map opens in it and shows
 * its topics; a topic opens in the editors; a new topic is inserted and the map saved with it; the
 * completeness check reports a topic that is missing.
 */
public class DitaMapsManagerWindowTest {

  /** The map, its topics and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /** Whether switching to the DITA perspective was asked before the test. */
  private int askSwitch;

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isVisible()) {
          w.dispose();
        }
      }
      if (frame != null) {
        for (Window w : frame.getOwnedWindows()) {
          w.dispose();
        }
        frame.dispose();
      }
    });
    Options.getInstance().setIntegerProperty("ask.switch.to.dita.perspective", askSwitch);
    Options.getInstance().setIntegerProperty("ask.open.ditamap.in.dita.manager", 2);
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * A map with two topic references opens in the window's DITA Maps Manager and shows the titles
   * of both topics; Open opens a topic in the editors; a new topic inserted after the second one
   * is made from a template, referred to by the map and saved with it; with the second topic gone,
   * Validate and Check Completeness reports it; a reference not saved yet is saved and checked.
   */
  @Test
  public void aMapIsEditedInTheManager() throws Exception {
    assumeFalse("The manager is a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    askSwitch = Options.getInstance().getIntegerProperty("ask.switch.to.dita.perspective");
    // Opening a topic does not ask to switch to the DITA perspective.
    Options.getInstance().setIntegerProperty("ask.switch.to.dita.perspective", 1);
    File dir = folder.newFolder("guide");
    File map = write(new File(dir, "m.ditamap"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">\n"
        + "<map><title>User Guide</title><topicref href=\"a.dita\"/><topicref href=\"b.dita\"/></map>");
    write(new File(dir, "a.dita"), topic("a", "Installing"));
    File b = write(new File(dir, "b.dita"), topic("b", "Configuring"));

    List<DocumentPositionedInfo> problems = new ArrayList<>();
    DitaMapsManager[] manager = new DitaMapsManager[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      SAIDEAccess access = (SAIDEAccess) ApplicationContext.getInstance();
      // The window has no results view yet: the test keeps the problems it is told.
      access.setResultsManager(new EditorListener() {
        @Override
        public void addProblemResult(String title, DocumentPositionedInfo info, ProblemsView problemsView,
            boolean showWarnings, boolean updateAll) {
          synchronized (problems) {
            problems.add(info);
          }
        }
      });
      manager[0] = (DitaMapsManager) access.getWorkspaceController().getDitaMapManager();
    });
    assertNotNull("The window makes the DITA Maps Manager", manager[0]);

    // Opened from a worker as File > Open does, the map opens in the manager (the stored answer
    // to where maps open) and shows both topics by their titles.
    URL mapUrl = map.toURI().toURL();
    Options.getInstance().setIntegerProperty("ask.open.ditamap.in.dita.manager", 0);
    EditorController.openUrl(mapUrl, null, null,
        (DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager(), null, null);
    DitaMapEditor editor = await(() -> (DitaMapEditor) manager[0].getSelectedEditor());
    DitaMapPage page = (DitaMapPage) editor.getDITAEditorPage();
    DitaMapTree tree = (DitaMapTree) page.getTree();
    await(() -> tree.getRowCount() == 3 ? Boolean.TRUE : null);
    assertEquals(Arrays.asList("User Guide", "Installing", "Configuring"), rows(tree));

    // Open opens the second topic in the editors.
    SwingUtilities.invokeAndWait(() -> popupItem(page, tree, 2, "Open").doClick());
    DitaMapEditorManager editors = (DitaMapEditorManager) editor.getMainEditorManager();
    await(() -> {
      EditorPageHost selected = editors.getSelectedEditor();
      return selected != null && selected.getEditorLocation() != null
          && selected.getEditorLocation().getPath().endsWith("/b.dita") ? selected : null;
    });

    // A new topic after the second one: from a template, with the name the user gives.
    SwingUtilities.invokeLater(() -> popupItem(page, tree, 2, "Insert after", "New topic file as reference...").doClick());
    assertTrue("The template dialog", click("OK"));
    JTextField name = await(() -> showingField());
    SwingUtilities.invokeAndWait(() -> name.setText("news.md"));
    assertTrue("The name of the new topic", click("OK"));
    await(() -> tree.getRowCount() == 4 ? Boolean.TRUE : null);
    assertTrue(new File(dir, "news.md").isFile());

    // Saved, the map refers to the new topic.
    SwingUtilities.invokeAndWait(() -> action(page, "Save").actionPerformed(null));
    await(() -> editor.isModified() ? null : Boolean.TRUE);
    String saved = new String(Files.readAllBytes(map.toPath()), StandardCharsets.UTF_8);
    assertTrue(saved, saved.contains("href=\"news.md\""));
    assertTrue(saved, saved.indexOf("b.dita") < saved.indexOf("news.md"));

    // The second topic gone, the completeness check reports it.
    assertTrue(b.delete());
    SwingUtilities.invokeLater(() -> action(page, "Validate_and_check_for_completeness").actionPerformed(null));
    assertTrue("The completeness check dialog", click("Check"));
    DocumentPositionedInfo missing = await(() -> {
      synchronized (problems) {
        for (DocumentPositionedInfo problem : problems) {
          if (problem.getMessage() != null && problem.getMessage().contains("b.dita")) {
            return problem;
          }
        }
      }
      return null;
    });
    assertTrue(missing.getMessage(), missing.getMessage().contains("not found"));

    // A reference added and not saved yet: the check saves the map first and reports its topic.
    SwingUtilities.invokeAndWait(() -> {
      try {
        editor.setContent(new NonCloseableStringReader(saved.replace("href=\"news.md\"",
            "href=\"news.md\"/><topicref href=\"c.dita\"")), true, false);
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
    });
    assertTrue(editor.isModified());
    SwingUtilities.invokeLater(() -> action(page, "Validate_and_check_for_completeness").actionPerformed(null));
    assertTrue("The completeness check dialog", click("Check"));
    await(() -> {
      synchronized (problems) {
        return problems.stream().anyMatch(p -> p.getMessage() != null
            && p.getMessage().contains("c.dita")) ? Boolean.TRUE : null;
      }
    });
    assertTrue(new String(Files.readAllBytes(map.toPath()), StandardCharsets.UTF_8).contains("c.dita"));
  }

  /**
   * Validate of the manager's toolbar validates the map against its DTD and lists its problems in
   * the Results view.
   */
  @Test
  public void validateListsTheProblemsOfTheMap() throws Exception {
    assumeFalse("The manager is a window", GraphicsEnvironment.isHeadless());
    File map = write(new File(folder.newFolder("broken"), "broken.ditamap"),
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">\n"
        + "<map><title>Broken</title><topicref href=\"a.dita\"/><foo/></map>");
    DitaMapPage page = openInManager(map);
    SwingUtilities.invokeAndWait(() -> action(page, "Validate").actionPerformed(null));
    ResultsViewsManager results = (ResultsViewsManager) ((SAIDEAccess) ApplicationContext.getInstance())
        .getResultsManager();
    String problem = await(() -> {
      for (String title : results.getTitles()) {
        if (results.getView(title) instanceof ResultsView) {
          for (DocumentPositionedInfo info : ((ResultsView) results.getView(title)).getInfos()) {
            if (info.getMessage() != null && info.getMessage().contains("foo")) {
              return info.getMessage();
            }
          }
        }
      }
      return null;
    });
    assertTrue(problem, problem.contains("must be declared"));
  }

  /**
   * Refresh references shows the title a topic has now on disk.
   */
  @Test
  public void refreshReferencesShowsTheNewTitle() throws Exception {
    assumeFalse("The manager is a window", GraphicsEnvironment.isHeadless());
    File dir = folder.newFolder("widget");
    File map = write(new File(dir, "guide.ditamap"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">\n"
        + "<map><title>Widget Guide</title><topicref href=\"intro.dita\"/></map>");
    File intro = write(new File(dir, "intro.dita"), topic("intro", "Introducing the Widget"));
    DitaMapPage page = openInManager(map);
    DitaMapTree tree = (DitaMapTree) page.getTree();
    await(() -> tree.getRowCount() == 2 ? Boolean.TRUE : null);
    assertEquals(Arrays.asList("Widget Guide", "Introducing the Widget"), rows(tree));

    write(intro, topic("intro", "About the Widget"));
    SwingUtilities.invokeAndWait(() -> action(page, "Refresh_references").actionPerformed(null));
    assertEquals(Arrays.asList("Widget Guide", "About the Widget"), rows(tree));
  }

  /**
   * Opens the main window, and a map in its DITA Maps Manager, as File > Open does.
   *
   * @param map The map.
   * @return The page of the map in the manager.
   */
  private DitaMapPage openInManager(File map) throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    askSwitch = Options.getInstance().getIntegerProperty("ask.switch.to.dita.perspective");
    DitaMapsManager[] manager = new DitaMapsManager[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      manager[0] = (DitaMapsManager) ((SAIDEAccess) ApplicationContext.getInstance()).getWorkspaceController()
          .getDitaMapManager();
    });
    Options.getInstance().setIntegerProperty("ask.open.ditamap.in.dita.manager", 0);
    EditorController.openUrl(map.toURI().toURL(), null, null,
        (DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager(), null, null);
    DitaMapEditor editor = await(() -> (DitaMapEditor) manager[0].getSelectedEditor());
    return (DitaMapPage) editor.getDITAEditorPage();
  }

  /**
   * @param id The id of the topic.
   * @param title Its title.
   * @return The topic.
   */
  private static String topic(String id, String title) {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<topic id=\"" + id + "\" class=\"- topic/topic \">"
        + "<title class=\"- topic/title \">" + title + "</title><body class=\"- topic/body \"/></topic>";
  }

  /**
   * @param file A file.
   * @param content Its content.
   * @return The file.
   */
  private static File write(File file, String content) throws Exception {
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /**
   * @param tree The tree of the map.
   * @return The texts of its rows.
   */
  private static List<String> rows(DitaMapTree tree) throws Exception {
    List<String> rows = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      for (int r = 0; r < tree.getRowCount(); r++) {
        rows.add(tree.getNodeText(tree.getPathForRow(r).getLastPathComponent()));
      }
    });
    return rows;
  }

  /**
   * @param page The page of the map.
   * @param tag The tag of an action of its toolbar.
   * @return The action.
   */
  private static ToolbarAction action(DitaMapPage page, String tag) {
    for (ToolbarAction action : page.getActions().getActions()) {
      if (action != null && tag.equals(action.getTag())) {
        return action;
      }
    }
    throw new AssertionError("No action " + tag);
  }

  /**
   * The item of the tree's context menu for a row, as the user reaches it.
   *
   * @param page The page of the map.
   * @param tree The tree.
   * @param row The row the menu is shown on.
   * @param path The texts of the menu and its submenus down to the item.
   * @return The item.
   */
  private static JMenuItem popupItem(DitaMapPage page, DitaMapTree tree, int row, String... path) {
    tree.setSelectionRow(row);
    ContextMenu menu = new ContextMenu(new String[] {"map"});
    page.getActions().fillPopupMenu(tree.getSelectedNodes(true), menu);
    Component in = menu;
    JMenuItem item = null;
    for (String text : path) {
      item = find(in, text);
      assertNotNull(text, item);
      in = item;
    }
    assertTrue(item.getText(), item.isEnabled());
    return item;
  }

  /**
   * @param c A menu or a component holding menus.
   * @param text The text of an item.
   * @return The item inside, <code>null</code> when none.
   */
  private static JMenuItem find(Component c, String text) {
    if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
      return (JMenuItem) c;
    }
    Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
        : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
    for (Component child : children) {
      JMenuItem found = find(child, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Clicks a button of the dialog on top, once it shows one with that text.
   *
   * @param text The text of the button.
   * @return <code>true</code> once clicked, <code>false</code> if no dialog showed one in time.
   */
  private static boolean click(String text) throws Exception {
    try {
      AbstractButton button = await(() -> {
        Window[] windows = Window.getWindows();
        for (int i = windows.length - 1; i >= 0; i--) {
          if (windows[i] instanceof Dialog && windows[i].isShowing()) {
            AbstractButton found = showing(windows[i], AbstractButton.class, text);
            if (found != null) {
              return found;
            }
          }
        }
        return null;
      });
      SwingUtilities.invokeLater(button::doClick);
      return true;
    } catch (AssertionError e) {
      return false;
    }
  }

  /**
   * @return The text field of the dialog on top, <code>null</code> when none shows one.
   */
  private static JTextField showingField() {
    Window[] windows = Window.getWindows();
    for (int i = windows.length - 1; i >= 0; i--) {
      if (windows[i] instanceof Dialog && windows[i].isShowing()) {
        JTextField field = showing(windows[i], JTextField.class, null);
        if (field != null) {
          return field;
        }
      }
    }
    return null;
  }

  /**
   * @param c A component.
   * @param type The type of the component looked for.
   * @param text Its text (for a button), <code>null</code> for any.
   * @return The first showing component of that type inside, <code>null</code> when none.
   */
  private static <T extends Component> T showing(Component c, Class<T> type, String text) {
    if (type.isInstance(c) && c.isShowing()
        && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
      return type.cast(c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        T found = showing(child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Waits for something, asked on the event thread.
   *
   * @param condition Gives it, or <code>null</code> while it is not there.
   * @return What it gave.
   */
  private static <T> T await(Callable<T> condition) throws Exception {
    AtomicReference<T> result = new AtomicReference<>();
    long end = System.currentTimeMillis() + 30_000;
    while (System.currentTimeMillis() < end) {
      SwingUtilities.invokeAndWait(() -> {
        try {
          result.set(condition.call());
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      });
      if (result.get() != null) {
        return result.get();
      }
      Thread.sleep(100);
    }
    throw new AssertionError("Waited in vain");
  }
}
