package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.NewProjectDialog;
import ro.dalvetec.exml.project.ProjectTree;
import ro.dalvetec.exml.project.StandaloneProjectManager;
import ro.dalvetec.exml.project.StandaloneProjectView;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;

/**
 * The Project view of the main window, as a user works with it: File > New Project makes a
 * project, files and folders are added to it, a file opens from the tree, the project's files are
 * validated, the project's options are set, and File > Open Project opens another project.
 */
public class ProjectViewWindowTest {

  /** The projects, their files and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /** The project the application started with before the test. */
  private URL lastProject;

  /** The storage flag of the completeness check options before the test. */
  private boolean completenessAtProjectLevel;

  /** The root map (an option kept at the project level) before the test. */
  private String rootMap;

  /**
   * Closes the windows and puts back the last project and the options.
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
    ProjectEditingStateManager.getInstance().setLastProject(lastProject);
    Options.getInstance().setBooleanProperty("storage.level.of.check.completeness.options",
        completenessAtProjectLevel);
    Options.getInstance().setStringProperty("keys.context", rootMap);
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * A new project gets files and a folder, opens a file from its tree, validates its files (the
   * one that is not well-formed is reported), keeps an option at the project level, and another
   * project is opened in its place.
   */
  @Test
  public void aProjectIsMadeAndUsed() throws Exception {
    assumeFalse("The view is a window", GraphicsEnvironment.isHeadless());
    lastProject = ProjectEditingStateManager.getInstance().getLastProject();
    completenessAtProjectLevel = Options.getInstance().getBooleanProperty("storage.level.of.check.completeness.options");
    rootMap = Options.getInstance().getStringProperty("keys.context");
    ProjectEditingStateManager.getInstance().setLastProject(null);
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    File dir = folder.newFolder("proj");
    File good = write(new File(dir, "a.xml"), "<doc><p>fine</p></doc>");
    write(new File(dir, "bad.xml"), "<doc><p>broken</doc>");
    File linked = folder.newFolder("linked");
    write(new File(linked, "c.xml"), "<c/>");

    List<DocumentPositionedInfo> problems = new ArrayList<>();
    StandaloneProjectManager[] manager = new StandaloneProjectManager[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setVisible(true);
      SAIDEAccess access = (SAIDEAccess) ApplicationContext.getInstance();
      // The window has no results view yet: the test keeps the problems it is told.
      access.setResultsManager(new EditorListener() {
        @Override
        public void updateProblemsResults(String title, List<? extends DocumentPositionedInfo> found,
            ProblemsView problemsView) {
          if (found != null) {
            synchronized (problems) {
              problems.addAll(found);
            }
          }
        }
      });
      manager[0] = (StandaloneProjectManager) access.getWorkspaceController().getProjectManager();
    });
    StandaloneProjectView view = manager[0].getStandaloneProjectView();
    JTree tree = view.getProjectOptions();

    // File > New Project: the project named "guide" in the folder.
    SwingUtilities.invokeLater(() -> fileMenuItem("New project").doClick());
    NewProjectDialog newProject = await(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof NewProjectDialog && w.isShowing()) {
          return (NewProjectDialog) w;
        }
      }
      return null;
    });
    SwingUtilities.invokeAndWait(() -> {
      List<JTextField> fields = new ArrayList<>();
      collect(newProject, JTextField.class, fields);
      fields.get(0).setText("guide");
      fields.get(1).setText(dir.getPath());
    });
    assertTrue(click("OK"));
    File projectFile = new File(dir, "guide.xpr");
    await(() -> projectFile.isFile() && view.isLoaded() ? Boolean.TRUE : null);
    assertEquals(projectFile.toURI().toURL().getPath(), manager[0].getProjectURL().getPath());

    // Add files and Add folder, through their file choosers.
    SwingUtilities.invokeLater(() -> view.getAction(null, "Add_files").actionPerformed(null));
    choose(new File(linked, "c.xml"));
    SwingUtilities.invokeLater(() -> view.getAction(null, "Add_folder").actionPerformed(null));
    choose(linked);
    String saved = await(() -> {
      String text = new String(Files.readAllBytes(projectFile.toPath()), StandardCharsets.UTF_8);
      return text.contains("c.xml") && text.contains("linked/") ? text : null;
    });
    assertTrue(saved, saved.contains("<folder path=\"../linked/\"/>"));
    List<String> files = new ArrayList<>();
    view.collectAllUrls(null).forEachRemaining(url -> files.add(url.getPath().substring(url.getPath().lastIndexOf('/') + 1)));
    assertTrue(files.toString(), files.containsAll(List.of("a.xml", "bad.xml", "c.xml")));

    // A double click on a.xml opens it in the editors.
    SwingUtilities.invokeAndWait(() -> {
      for (int r = 0; r < tree.getRowCount(); r++) {
        tree.expandRow(r);
      }
      for (int r = 0; r < tree.getRowCount(); r++) {
        if ("a.xml".equals(((ProjectTree) tree).getNodeText(tree.getPathForRow(r).getLastPathComponent()))) {
          tree.setSelectionRow(r);
          Rectangle bounds = tree.getRowBounds(r);
          MouseEvent doubleClick = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
              bounds.x + 5, bounds.y + 5, 2, false, MouseEvent.BUTTON1);
          for (MouseListener listener : tree.getMouseListeners()) {
            listener.mouseClicked(doubleClick);
          }
          return;
        }
      }
      throw new AssertionError("No a.xml in the tree");
    });
    DitaMapEditorManager editors = (DitaMapEditorManager) ((SAIDEAccess) ApplicationContext.getInstance())
        .getWorkspaceController().getEditorAccess();
    await(() -> {
      EditorPageHost selected = editors.getSelectedEditor();
      return selected != null && good.toURI().toURL().getPath().equals(selected.getEditorLocation().getPath())
          ? selected : null;
    });

    // Validate the project's files: bad.xml is reported, to the user and to the results.
    SwingUtilities.invokeAndWait(() -> {
      tree.clearSelection();
      view.getAction(null, "Validate").actionPerformed(null);
    });
    String summary = await(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().startsWith("Validation")) {
          List<JLabel> labels = new ArrayList<>();
          collect(w, JLabel.class, labels);
          StringBuilder text = new StringBuilder();
          for (JLabel label : labels) {
            text.append(label.getText()).append('\n');
          }
          return text.toString();
        }
      }
      return null;
    });
    assertTrue(summary, summary.contains("bad.xml:1"));
    assertTrue(summary, summary.contains(" files validated: "));
    assertTrue(click("OK"));
    synchronized (problems) {
      assertTrue(problems.toString(), problems.stream().anyMatch(p -> String.valueOf(p.getSystemID()).endsWith("bad.xml")
          && p.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR && p.getLine() == 1));
    }

    // Project options: the completeness check settings kept at the project level; the root map,
    // kept there too, is written into the project file.
    Options.getInstance().setBooleanProperty("storage.level.of.keys.context", true);
    Options.getInstance().setStringProperty("keys.context", "file:/maps/root.ditamap");
    SwingUtilities.invokeLater(() -> view.getAction(null, "Project_options").actionPerformed(null));
    JCheckBox completeness = await(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing()) {
          List<JCheckBox> boxes = new ArrayList<>();
          collect(w, JCheckBox.class, boxes);
          for (JCheckBox box : boxes) {
            if (box.getText().startsWith("Save check for completeness settings")) {
              return box;
            }
          }
        }
      }
      return null;
    });
    SwingUtilities.invokeAndWait(() -> completeness.setSelected(!completenessAtProjectLevel));
    assertTrue(click("OK"));
    await(() -> Options.getInstance().getBooleanProperty("storage.level.of.check.completeness.options")
        != completenessAtProjectLevel ? Boolean.TRUE : null);
    String withOptions = await(() -> {
      String text = new String(Files.readAllBytes(projectFile.toPath()), StandardCharsets.UTF_8);
      return text.contains("file:/maps/root.ditamap") ? text : null;
    });
    assertTrue(withOptions, withOptions.contains("keys.context"));

    // File > Open Project: another project, listing one file.
    File other = write(new File(folder.newFolder("other"), "other.xpr"),
        "<project><projectTree name='other.xpr'><file name='only.xml'/></projectTree></project>");
    SwingUtilities.invokeLater(() -> fileMenuItem("Open project").doClick());
    choose(other);
    await(() -> manager[0].getProjectURL().getPath().endsWith("/other.xpr") ? Boolean.TRUE : null);
    List<URL> otherFiles = new ArrayList<>();
    view.collectAllUrls(null).forEachRemaining(otherFiles::add);
    assertEquals(1, otherFiles.size());
    assertTrue(otherFiles.get(0).getPath().endsWith("/other/only.xml"));
    assertFalse(new String(Files.readAllBytes(other.toPath()), StandardCharsets.UTF_8).contains("c.xml"));

    // Opened again, the first project gives back the root map it keeps.
    Options.getInstance().setStringProperty("keys.context", "file:/maps/other.ditamap");
    SwingUtilities.invokeAndWait(() -> {
      try {
        manager[0].openProject(projectFile.toURI().toURL(), false, true);
      } catch (MalformedURLException e) {
        throw new IllegalStateException(e);
      }
    });
    assertEquals("file:/maps/root.ditamap", Options.getInstance().getStringProperty("keys.context"));
  }

  /**
   * A file renamed in the project's tree (its name typed over in the tree) is renamed on disk, and
   * the project file names it so.
   */
  @Test
  public void aFileIsRenamedInTheTree() throws Exception {
    assumeFalse("The view is a window", GraphicsEnvironment.isHeadless());
    lastProject = ProjectEditingStateManager.getInstance().getLastProject();
    completenessAtProjectLevel = Options.getInstance().getBooleanProperty("storage.level.of.check.completeness.options");
    rootMap = Options.getInstance().getStringProperty("keys.context");
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    File dir = folder.newFolder("proj");
    File a = write(new File(dir, "a.xml"), "<a/>");
    File projectFile = new File(dir, "p.xpr");
    ProjectTree[] tree = new ProjectTree[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setVisible(true);
      StandaloneProjectView view = ((StandaloneProjectManager) ((SAIDEAccess) ApplicationContext.getInstance())
          .getWorkspaceController().getProjectManager()).getStandaloneProjectView();
      view.loadProject(projectFile);
      view.addFiles(new File[] {a});
      tree[0] = view.getProjectOptions();
      for (int r = 0; r < tree[0].getRowCount(); r++) {
        if ("a.xml".equals(tree[0].getNodeText(tree[0].getPathForRow(r).getLastPathComponent()))) {
          tree[0].startEditingAtPath(tree[0].getPathForRow(r));
        }
      }
    });
    SwingUtilities.invokeAndWait(() -> {
      List<JTextField> fields = new ArrayList<>();
      collect(tree[0], JTextField.class, fields);
      assertEquals("a.xml", fields.get(0).getText());
      fields.get(0).setText("b.xml");
      tree[0].stopEditing();
    });
    assertTrue(new File(dir, "b.xml").isFile());
    String saved = new String(Files.readAllBytes(projectFile.toPath()), StandardCharsets.UTF_8);
    assertTrue(saved, saved.contains("<file name=\"b.xml\"/>"));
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
   * @param text The start of the text of an item of the window's File menu.
   * @return The item.
   */
  private JMenuItem fileMenuItem(String text) {
    JMenu file = frame.getJMenuBar().getMenu(0);
    for (Component c : file.getMenuComponents()) {
      if (c instanceof JMenuItem && ((JMenuItem) c).getText() != null && ((JMenuItem) c).getText().startsWith(text)) {
        return (JMenuItem) c;
      }
    }
    throw new AssertionError("No " + text + " in the File menu");
  }

  /**
   * Chooses a file in the file chooser shown, as the user does.
   *
   * @param file The file (or folder).
   */
  private static void choose(File file) throws Exception {
    JFileChooser chooser = await(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing()) {
          List<JFileChooser> choosers = new ArrayList<>();
          collect(w, JFileChooser.class, choosers);
          if (!choosers.isEmpty()) {
            return choosers.get(0);
          }
        }
      }
      return null;
    });
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(file);
      if (chooser.isMultiSelectionEnabled()) {
        chooser.setSelectedFiles(new File[] {file});
      }
      chooser.approveSelection();
    });
  }

  /**
   * @param c A component.
   * @param type A type of component.
   * @param found Gets the components of that type inside it.
   */
  private static <T> void collect(Component c, Class<T> type, List<T> found) {
    if (type.isInstance(c)) {
      found.add(type.cast(c));
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        collect(child, type, found);
      }
    }
  }

  /**
   * Clicks a button of the dialog on top, once it shows one with that text.
   *
   * @param text The text of the button.
   * @return <code>true</code> once clicked.
   */
  private static boolean click(String text) throws Exception {
    AbstractButton button = await(() -> {
      Window[] windows = Window.getWindows();
      for (int i = windows.length - 1; i >= 0; i--) {
        if (windows[i] instanceof Dialog && windows[i].isShowing()) {
          List<AbstractButton> buttons = new ArrayList<>();
          collect(windows[i], AbstractButton.class, buttons);
          for (AbstractButton b : buttons) {
            if (b.isShowing() && text.equals(b.getText())) {
              return b;
            }
          }
        }
      }
      return null;
    });
    SwingUtilities.invokeLater(button::doClick);
    return true;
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
