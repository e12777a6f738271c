package ro.dalvetec.fsv.sharepoint.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.editor.BaseEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.fsv.sharepoint.api.core.HttpClient;
import ro.dalvetec.fsv.sharepoint.browser.nodes.DocumentNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.Node2;
import ro.dalvetec.fsv.standin.SharePointStandIn;
import ro.dalvetec.i18n.I18nSupport;

/**
 * The SharePoint browser view of the main window, connected to the SharePoint stand-in serving a
 * local folder: it lists the library, checks a document out, opens it in an editor, saves an edit
 * back into the folder, and undoes the check out.
 */
public class SharePointBrowserTest {

  /** The drive folder and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The stand-in server. */
  private SharePointStandIn standIn;

  /**
   * Closes the windows and the stand-in.
   *
   * @throws Exception If it fails.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    System.clearProperty(HttpClient.GRAPH_URL_PROPERTY);
    if (standIn != null) {
      standIn.close();
    }
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * List, check out, open, edit and save, undo the check out.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void editsADocumentOfTheLibrary() throws Exception {
    assumeFalse("The view is a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    File drive = folder.newFolder("drive");
    File document = new File(drive, "a.xml");
    Files.writeString(document.toPath(), "<a>one</a>");
    standIn = new SharePointStandIn(drive);
    System.setProperty(HttpClient.GRAPH_URL_PROPERTY, standIn.getGraphUrl().toExternalForm());

    SharePointBrowser[] shown = new SharePointBrowser[1];
    SwingUtilities.invokeAndWait(() -> {
      new MainFrame(null, null, null, null, true, true, null);
      ApplicationContext.getInstance().showDockableView("Sharepoint_browser", true);
      // The view is docked in the main window.
      shown[0] = find(MainFrame.getInstance());
    });
    SharePointBrowser browser = shown[0];
    assertNotNull(browser);
    JTree tree = browser.getTree();
    String site = standIn.getSiteUrl("/sites/docs").toExternalForm();
    SwingUtilities.invokeAndWait(() -> browser.connect(site));
    waitIdle(browser);
    SwingUtilities.invokeAndWait(() -> tree.expandPath(path(tree, "Documents")));
    waitIdle(browser);
    TreePath documentPath = path(tree, "a.xml");
    assertNotNull(documentPath);

    SwingUtilities.invokeAndWait(() -> browser.checkOut((DocumentNode) documentPath.getLastPathComponent()));
    waitIdle(browser);
    DocumentNode checkedOut = (DocumentNode) path(tree, "a.xml").getLastPathComponent();
    assertTrue(checkedOut.isCheckedOut());

    SwingUtilities.invokeAndWait(() -> {
      browser.open(checkedOut);
      EditorPageHost editor = ((BaseEditorManager) ApplicationContext.getInstance().getEditorManager())
          .getCurrentEditor().resolve(true);
      assertEquals("<a>one</a>", editor.getContent());
      JTextComponent text = find((Container) editor.getCurrentPage(), JTextComponent.class);
      text.setText("<a>two</a>");
      editor.save();
    });
    assertEquals("<a>two</a>", new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8));

    SwingUtilities.invokeAndWait(() -> browser.discardCheckOut(checkedOut));
    waitIdle(browser);
    assertFalse(((DocumentNode) path(tree, "a.xml").getLastPathComponent()).isCheckedOut());
  }

  /**
   * Check in, with a comment, of a document checked out: the stand-in records it and the document
   * is no longer shown checked out.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void checksADocumentIn() throws Exception {
    assumeFalse("The view is a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    File drive = folder.newFolder("drive");
    Files.writeString(new File(drive, "note.xml").toPath(), "<note/>");
    standIn = new SharePointStandIn(drive);
    System.setProperty(HttpClient.GRAPH_URL_PROPERTY, standIn.getGraphUrl().toExternalForm());
    SharePointBrowser[] shown = new SharePointBrowser[1];
    SwingUtilities.invokeAndWait(() -> {
      new MainFrame(null, null, null, null, true, true, null);
      ApplicationContext.getInstance().showDockableView("Sharepoint_browser", true);
      shown[0] = find(MainFrame.getInstance());
    });
    SharePointBrowser browser = shown[0];
    JTree tree = browser.getTree();
    String site = standIn.getSiteUrl("/sites/docs").toExternalForm();
    SwingUtilities.invokeAndWait(() -> browser.connect(site));
    waitIdle(browser);
    SwingUtilities.invokeAndWait(() -> tree.expandPath(path(tree, "Documents")));
    waitIdle(browser);
    SwingUtilities.invokeAndWait(() -> browser.checkOut((DocumentNode) path(tree, "note.xml").getLastPathComponent()));
    waitIdle(browser);

    Action checkIn = null;
    for (Action action : browser.getActions()) {
      if ((I18nSupport.getTranslator().getString("Check_in") + "...").equals(action.getValue(Action.NAME))) {
        checkIn = action;
      }
    }
    SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(path(tree, "note.xml")));
    assertTrue(checkIn.isEnabled());
    Action chosen = checkIn;
    SwingUtilities.invokeLater(() -> chosen.actionPerformed(null));
    answer("Fixed the note");
    waitIdle(browser);
    assertFalse(((DocumentNode) path(tree, "note.xml").getLastPathComponent()).isCheckedOut());
    assertEquals("[note.xml, check-in type 1: Fixed the note]", standIn.getCheckIns().toString());
  }

  /**
   * Waits for a dialog, types the text in its field and presses OK.
   *
   * @param text The text.
   * @throws Exception If no dialog shows.
   */
  private static void answer(String text) throws Exception {
    for (int i = 0; i < 100; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          SwingUtilities.invokeAndWait(() -> {
            find((Container) w, JTextComponent.class).setText(text);
            for (JButton button : findAll((Container) w, JButton.class)) {
              if ("OK".equals(button.getText())) {
                button.doClick();
              }
            }
          });
          return;
        }
      }
    }
    throw new AssertionError("No dialog");
  }

  /**
   * @param parent A container.
   * @param type A class of component.
   * @param <T> The class.
   * @return The components of the class under the container.
   */
  private static <T extends Component> List<T> findAll(Container parent, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component c : parent.getComponents()) {
      if (type.isInstance(c)) {
        found.add(type.cast(c));
      }
      if (c instanceof Container) {
        found.addAll(findAll((Container) c, type));
      }
    }
    return found;
  }

  /**
   * @param tree The browser's tree.
   * @param name The name of a node shown.
   * @return Its path, <code>null</code> when none is shown.
   */
  private static TreePath path(JTree tree, String name) {
    for (int row = 0; row < tree.getRowCount(); row++) {
      TreePath path = tree.getPathForRow(row);
      if (name.equals(((Node2) path.getLastPathComponent()).getName())) {
        return path;
      }
    }
    return null;
  }

  /**
   * Waits until the browser's requests are answered.
   *
   * @param browser The browser.
   * @throws Exception If it fails.
   */
  private static void waitIdle(SharePointBrowser browser) throws Exception {
    for (int i = 0; i < 100; i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> {
        // What the requests left to the event thread runs first.
      });
      if (!browser.isBusy()) {
        return;
      }
    }
  }

  /**
   * @param parent A window or container.
   * @return The browser under it, <code>null</code> if none.
   */
  private static SharePointBrowser find(Container parent) {
    return find(parent, SharePointBrowser.class);
  }

  /**
   * @param parent A container.
   * @param type A class of component.
   * @param <T> The class.
   * @return The first component of the class under the container, <code>null</code> if none.
   */
  private static <T extends Component> T find(Container parent, Class<T> type) {
    for (Component c : parent.getComponents()) {
      if (type.isInstance(c)) {
        return type.cast(c);
      }
      if (c instanceof Container) {
        T found = find((Container) c, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
