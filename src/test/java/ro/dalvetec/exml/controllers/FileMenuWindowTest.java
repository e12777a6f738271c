package ro.dalvetec.exml.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.newfile.TemplateChooserPanel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.ui.InputUrlDialog;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * File &gt; New and File &gt; Save To URL, through the main window's menu and their dialogs.
 */
public class FileMenuWindowTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /**
   * Builds and shows the main window.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The window needs a display", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(1000, 700);
      frame.setVisible(true);
    });
  }

  /**
   * Closes the windows.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (frame != null) {
        for (Window w : Window.getWindows()) {
          w.dispose();
        }
      }
    });
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * Clicks an item of the File menu later: it opens a modal dialog.
   *
   * @param actionId The ID of the item's action.
   */
  private void clickFileItem(String actionId) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JMenuBar bar = frame.getJMenuBar();
      for (int i = 0; i < bar.getMenuCount(); i++) {
        JMenu menu = bar.getMenu(i);
        for (int j = 0; "File".equals(menu.getText()) && j < menu.getItemCount(); j++) {
          JMenuItem item = menu.getItem(j);
          if (item != null && item.getAction() instanceof ToolbarAction
              && actionId.equals(((ToolbarAction) item.getAction()).getActionId())) {
            SwingUtilities.invokeLater(() -> item.doClick(0));
          }
        }
      }
    });
  }

  /**
   * @param what What is waited for, found on the event thread.
   * @return It, once found.
   */
  private static <T> T waitFor(Supplier<T> what) throws Exception {
    AtomicReference<T> found = new AtomicReference<>();
    for (int wait = 0; wait < 200 && found.get() == null; wait++) {
      SwingUtilities.invokeAndWait(() -> found.set(what.get()));
      if (found.get() == null) {
        Thread.sleep(100);
      }
    }
    assertNotNull(found.get());
    return found.get();
  }

  /**
   * @param c A component.
   * @param type A type of component.
   * @return The first showing component of the type inside it, <code>null</code> when none.
   */
  private static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c) && c.isShowing()) {
      return type.cast(c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @param type A type of component.
   * @return The first showing one in the windows, <code>null</code> when none.
   */
  private static <T> T findShown(Class<T> type) {
    for (Window w : Window.getWindows()) {
      T found = w.isShowing() ? find(w, type) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * @param c A component.
   * @param text The text of a button.
   * @return The showing button with that text inside it, <code>null</code> when none.
   */
  private static AbstractButton button(Component c, String text) {
    if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing()) {
      return (AbstractButton) c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        AbstractButton found = button(child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @return The selected editor of the window.
   */
  private static EditorPageHost selectedEditor() {
    return ((DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager()).getSelectedEditor();
  }

  /**
   * File &gt; New, the "XML Document" template, a name and a folder: the file is created in the
   * folder and opened.
   */
  @Test(timeout = 60000)
  public void newWithNameAndFolderCreatesTheFile() throws Exception {
    File target = folder.newFolder("in");
    clickFileItem("File_New");
    TemplateChooserPanel panel = waitFor(() -> findShown(TemplateChooserPanel.class));
    SwingUtilities.invokeAndWait(() -> {
      JTree tree = find(panel, JTree.class);
      TreeModel model = tree.getModel();
      Object root = model.getRoot();
      for (int i = 0; i < model.getChildCount(root); i++) {
        Object category = model.getChild(root, i);
        for (int j = 0; j < model.getChildCount(category); j++) {
          Object template = model.getChild(category, j);
          if ("XML Document".equals(((EditorTemplate) template).getDescription())) {
            tree.setSelectionPath(new TreePath(new Object[] {root, category, template}));
          }
        }
      }
      panel.getNamePanel().getNameField().setText("fresh");
      panel.setLocationText(target.getPath());
      button(SwingUtilities.getWindowAncestor(panel), "Finish").doClick(0);
    });
    File fresh = new File(target, "fresh.xml");
    EditorPageHost editor = waitFor(() -> fresh.isFile() && selectedEditor() != null ? selectedEditor() : null);
    assertEquals(fresh.toURI().toURL().toString(), editor.getEditorLocation().toString());
  }

  /**
   * File &gt; Save To URL asks a URL: a <code>file:</code> URL is written and becomes the
   * document's location; one that cannot be written leaves the document where it was.
   */
  @Test(timeout = 60000)
  public void saveToUrlWritesAFileUrl() throws Exception {
    File po = folder.newFile("po.xml");
    Files.writeString(po.toPath(), "<po/>");
    SwingUtilities.invokeAndWait(() -> frame.openArguments(new String[] {po.getPath()}));
    EditorPageHost editor = waitFor(FileMenuWindowTest::selectedEditor);

    File saved = new File(folder.getRoot(), "po-url.xml");
    clickFileItem("File_Save_To_URL");
    InputUrlDialog dialog = waitFor(() -> (InputUrlDialog) SwingUtilities.getWindowAncestor(
        findShown(ro.dalvetec.ui.InputUrlPanel.class)));
    SwingUtilities.invokeAndWait(() -> {
      dialog.setSelectedURL(saved.toURI().toString());
      button(dialog, "OK").doClick(0);
    });
    waitFor(() -> saved.isFile() ? saved : null);
    assertEquals("<po/>", Files.readString(saved.toPath()));
    assertEquals(saved.toURI().toURL().toString(), editor.getEditorLocation().toString());

    clickFileItem("File_Save_To_URL");
    InputUrlDialog again = waitFor(() -> {
      InputUrlDialog shown = (InputUrlDialog) SwingUtilities.getWindowAncestor(
          findShown(ro.dalvetec.ui.InputUrlPanel.class));
      return shown != dialog ? shown : null;
    });
    SwingUtilities.invokeAndWait(() -> {
      again.setSelectedURL(new File(folder.getRoot(), "no-such-folder/po.xml").toURI().toString());
      button(again, "OK").doClick(0);
    });
    // The error is shown; the document stays where it was.
    AbstractButton ok = waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w != frame && w != again && button(w, "OK") != null) {
          return button(w, "OK");
        }
      }
      return null;
    });
    assertEquals(saved.toURI().toURL().toString(), editor.getEditorLocation().toString());
    SwingUtilities.invokeAndWait(() -> ok.doClick(0));
  }
}
