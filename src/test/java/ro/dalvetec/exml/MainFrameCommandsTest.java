package ro.dalvetec.exml;

import static org.junit.Assert.assertArrayEquals;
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
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.controllers.FindPathScope;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.results.ResultsView;
import ro.dalvetec.exml.editor.results.ResultsViewsManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The commands of the main window, as the window builds it: the editors' state, the Document
 * menu, the Results view, the tools and the Help menu.
 */
public class MainFrameCommandsTest {

  /** The documents and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /**
   * Builds the main window.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The window needs a display", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SwingUtilities.invokeAndWait(() -> frame = new MainFrame(null, null, null, null, true, true, null));
  }

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (frame != null) {
        for (Window w : frame.getOwnedWindows()) {
          w.dispose();
        }
        frame.dispose();
      }
    });
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * @param name The name of a file.
   * @param text Its text.
   * @return The file.
   */
  private File write(String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    Files.writeString(file.toPath(), text);
    return file;
  }

  /**
   * @param file A file.
   * @return Its editor, the window opened it in.
   */
  private EditorPageHost open(File file) throws Exception {
    AtomicReference<EditorPageHost> editor = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      frame.openArguments(new String[] {file.getPath()});
      editor.set(((DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager()).getSelectedEditor());
    });
    return editor.get();
  }

  /**
   * @param menuBar The menu bar.
   * @param name The name of a menu.
   * @return The menu.
   */
  private static JMenu menu(JMenuBar menuBar, String name) {
    for (int i = 0; i < menuBar.getMenuCount(); i++) {
      if (name.equals(menuBar.getMenu(i).getText())) {
        return menuBar.getMenu(i);
      }
    }
    return null;
  }

  /**
   * @param menu A menu.
   * @param actionId The ID of an action.
   * @return The item of the action, in the menu or its sub-menus; <code>null</code> when none.
   */
  private static JMenuItem item(JMenu menu, String actionId) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      JMenuItem item = menu.getItem(i);
      if (item != null && item.getAction() instanceof ToolbarAction
          && actionId.equals(((ToolbarAction) item.getAction()).getActionId())) {
        return item;
      }
      if (item instanceof JMenu) {
        JMenuItem found = item((JMenu) item, actionId);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @param c A component.
   * @param type A type of component.
   * @return The components of that type inside it.
   */
  private static <T> List<T> find(Component c, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(c)) {
      found.add(type.cast(c));
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        found.addAll(find(child, type));
      }
    }
    return found;
  }

  /**
   * Typing marks the document modified, in its tab too; an editor of several pages (JSON) shows
   * its pages in tabs, and choosing one shows it.
   */
  @Test
  public void editsMarkTheDocumentAndPagesSwitch() throws Exception {
    EditorPageHost xml = open(write("a.xml", "<a/>"));
    assertFalse(xml.isModified());
    SwingUtilities.invokeAndWait(() -> {
      try {
        ((PageTextEditor) xml.getCurrentPage()).getTextDocument().insertString(0, " ", null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    assertTrue(xml.isModified());
    SwingUtilities.invokeAndWait(() -> {
      JTabbedPane editors = null;
      for (JTabbedPane tabs : find(frame.getContentPane(), JTabbedPane.class)) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
          if (tabs.getTitleAt(i).endsWith("a.xml")) {
            editors = tabs;
          }
        }
      }
      assertEquals("*a.xml", editors.getTitleAt(editors.getSelectedIndex()));
    });

    EditorPageHost json = open(write("a.json", "{\"a\": 1}"));
    SwingUtilities.invokeAndWait(() -> {
      JTabbedPane pages = null;
      for (JTabbedPane tabs : find(frame.getContentPane(), JTabbedPane.class)) {
        if (tabs.getTabPlacement() == JTabbedPane.BOTTOM && tabs.getTabCount() > 1) {
          pages = tabs;
        }
      }
      assertNotNull(pages);
      assertEquals(3, pages.getTabCount());
      pages.setSelectedIndex(1);
      assertEquals("Grid", json.getCurrentPageID());
    });
  }

  /**
   * The Document menu holds the selected XML editor's Validate; validating a document with two
   * schema errors lists both, with their lines, in the Results view.
   */
  @Test
  public void validationOfTheDocumentMenuListsTheProblems() throws Exception {
    write("po.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='po'>"
        + "<xs:complexType><xs:sequence><xs:element name='qty' type='xs:int' maxOccurs='2'/>"
        + "</xs:sequence></xs:complexType></xs:element></xs:schema>");
    open(write("po-bad.xml", "<po xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'\n"
        + " xsi:noNamespaceSchemaLocation='po.xsd'>\n<qty>x</qty>\n<price/>\n</po>"));
    AtomicReference<JMenuItem> validate = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> validate.set(item(menu(frame.getJMenuBar(), "Document"), "Validate")));
    assertNotNull(validate.get());
    SwingUtilities.invokeAndWait(() -> validate.get().doClick(0));

    ResultsViewsManager results = (ResultsViewsManager) ((SAIDEAccess) ApplicationContext.getInstance())
        .getResultsManager();
    List<Integer> lines = new ArrayList<>();
    for (int wait = 0; wait < 100 && !(lines.contains(3) && lines.contains(4)); wait++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        lines.clear();
        for (String title : results.getTitles()) {
          if (results.getView(title) instanceof ResultsView) {
            JTable table = ((ResultsView) results.getView(title)).getResultsTable();
            for (int row = 0; row < table.getRowCount(); row++) {
              lines.add(((ResultsView) results.getView(title)).getInfos().get(row).getLine());
            }
          }
        }
      });
    }
    // The value of qty (line 3) and the price element (line 4).
    assertTrue(lines.toString(), lines.contains(3) && lines.contains(4));
  }

  /**
   * A tool that opens a window of its own starts enabled; one that opens a dialog says so.
   */
  @Test
  public void toolsThatOpenFramesStartEnabled() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JMenu tools = menu(frame.getJMenuBar(), "Tools");
      for (String frameTool : new String[] {"Compare_files", "Compare_directories", "Large_file_viewer"}) {
        JMenuItem item = item(tools, frameTool);
        assertTrue(frameTool, item != null && item.isEnabled() && !item.getText().endsWith("..."));
      }
      assertTrue(item(tools, "Canonicalize").getText().endsWith("..."));
    });
  }

  /**
   * The Help menu checks for new versions.
   */
  @Test
  public void helpMenuChecksForNewVersions() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JMenu help = menu(frame.getJMenuBar(), "Help");
      assertNotNull(help);
      assertNotNull(item(help, "Check_for_new_version"));
    });
  }

  /**
   * The parts the window joins: the HTTP connections ask for credentials in a dialog, the tools
   * the user configured are in the External Tools menu, the access shows the Find Resource view,
   * and closing the last editor shows the start page.
   */
  @Test
  public void partsOfTheWindowAreJoined() throws Exception {
    assertTrue(String.valueOf(java.net.Authenticator.getDefault()),
        java.net.Authenticator.getDefault() instanceof ro.dalvetec.net.protocol.http.DialogAuthenticator);

    Options.getInstance().setObjectArrayProperty("external.tool.cmds",
        new ro.dalvetec.cmdline.CmdLineInfo[] {new ro.dalvetec.cmdline.CmdLineInfo("echo hi", "Say hi", "")});
    EditorPageHost editor = open(write("a.xml", "<a/>"));
    SwingUtilities.invokeAndWait(() -> {
      JMenu external = null;
      JMenu tools = menu(frame.getJMenuBar(), "Tools");
      for (int i = 0; i < tools.getItemCount(); i++) {
        if (tools.getItem(i) instanceof ro.dalvetec.cmdline.ExternalToolsMenu) {
          external = (JMenu) tools.getItem(i);
        }
      }
      assertNotNull(external);
      external.setSelected(true);
      assertEquals("Say hi", external.getItem(0).getText());

      ApplicationContext.getInstance().showOpenFindResource("a", false, true);
      // The view is docked in the window.
      boolean shown = false;
      for (java.awt.Component c : find(frame.getContentPane(), ro.dalvetec.findresource.FindResourceController.class)) {
        com.jidesoft.docking.DockableFrame view = (com.jidesoft.docking.DockableFrame)
            SwingUtilities.getAncestorOfClass(com.jidesoft.docking.DockableFrame.class, c);
        shown |= view != null && !view.isHidden();
      }
      assertTrue(shown);

      ((DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager()).closeEditor(editor);
      assertEquals(1, find(frame.getContentPane(), ro.dalvetec.exml.editor.jb.cards.StartPagePanel.class).size());
    });
  }

  /**
   * File &gt; Open opens the chosen file from its own worker without freezing the shown window
   * (the Outline follows the new editor), and File &gt; Reopen lists the file and opens it again.
   */
  @Test(timeout = 60000)
  public void fileOpenOpensAndReopenListsTheFile() throws Exception {
    File po = write("po.xml", "<po><item name='Pen' qty='3'/></po>");
    DitaMapEditorManager manager = (DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager();
    AtomicReference<JMenuItem> open = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      frame.setSize(1000, 700);
      frame.setVisible(true);
      open.set(item(menu(frame.getJMenuBar(), "File"), "File_Open"));
    });
    SwingUtilities.invokeLater(() -> open.get().doClick(0));
    AtomicReference<JFileChooser> chooser = new AtomicReference<>();
    while (chooser.get() == null) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows()) {
          if (w.isShowing() && !find(w, JFileChooser.class).isEmpty()) {
            chooser.set(find(w, JFileChooser.class).get(0));
          }
        }
      });
    }
    SwingUtilities.invokeAndWait(() -> {
      chooser.get().setSelectedFiles(new File[] {po});
      chooser.get().approveSelection();
    });
    AtomicReference<EditorPageHost> editor = new AtomicReference<>();
    AtomicReference<FileHistory> reopen = new AtomicReference<>();
    while (editor.get() == null || !reopen.get().isEnabled()) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        editor.set(manager.getSelectedEditor());
        reopen.set(find(menu(frame.getJMenuBar(), "File").getPopupMenu(), FileHistory.class).get(0));
      });
    }
    assertTrue(editor.get().getEditorLocation().toString().endsWith("/po.xml"));
    SwingUtilities.invokeAndWait(() -> {
      manager.closeEditor(editor.get());
      assertTrue(reopen.get().getItem(0).getToolTipText().endsWith("po.xml"));
      reopen.get().getItem(0).doClick(0);
      assertTrue(manager.getSelectedEditor().getEditorLocation().toString().endsWith("/po.xml"));
    });
  }

  /**
   * Edit > Find/Replace in Files, run on a folder: its status (the file searched) shows in the
   * window's status bar, the application's status listener, and is cleared when the find ends.
   */
  @Test(timeout = 60000)
  public void findInFilesShowsItsStatusInTheStatusBar() throws Exception {
    File dir = folder.newFolder("texts");
    Files.writeString(new File(dir, "letter.txt").toPath(), "hello");
    Object listener = ((WorkspaceHelper) ApplicationContext.getInstance()).getStatusModelListener();
    assertTrue("The status bar is the status listener", listener instanceof Component
        && SwingUtilities.isDescendingFrom((Component) listener, frame));
    List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<>();
    AtomicReference<JLabel> message = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      message.set(find((Component) listener, JLabel.class).get(0));
      message.get().addPropertyChangeListener("text", e -> shown.add(String.valueOf(e.getNewValue())));
    });
    SwingUtilities.invokeLater(() -> item(menu(frame.getJMenuBar(), "Edit"), "Find_replace_in_files").doClick(0));
    AtomicReference<Window> dialog = new AtomicReference<>();
    while (dialog.get() == null) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows()) {
          if (w.isShowing() && w != frame && !find(w, JComboBox.class).isEmpty()) {
            dialog.set(w);
          }
        }
      });
    }
    SwingUtilities.invokeAndWait(() -> {
      List<JTextField> fields = find(dialog.get(), JTextField.class);
      fields.get(0).setText("hello");
      find(dialog.get(), JComboBox.class).get(0).setSelectedItem(FindPathScope.SPECIFIED_PATH);
      fields.get(2).setText(dir.getPath());
      fields.get(3).setText("*.txt");
      for (JButton button : find(dialog.get(), JButton.class)) {
        if ("Find All".equals(button.getText())) {
          button.doClick(0);
        }
      }
    });
    while (shown.stream().noneMatch(text -> text.endsWith("letter.txt")) || !" ".equals(message.get().getText())) {
      Thread.sleep(100);
    }
  }

  /**
   * Shows an error off the event thread, as the window's parts do, and closes its dialog with OK.
   *
   * @param show Shows the error.
   * @return The title and the text of the dialog.
   */
  private static String[] readError(Runnable show) throws Exception {
    Thread thread = new Thread(show);
    thread.start();
    AtomicReference<String[]> read = new AtomicReference<>();
    while (read.get() == null) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows()) {
          if (w.isShowing() && w instanceof JDialog && !find(w, JOptionPane.class).isEmpty()) {
            read.set(new String[] {((JDialog) w).getTitle(),
                String.valueOf(find(w, JOptionPane.class).get(0).getMessage())});
            find(w, JButton.class).get(0).doClick(0);
          }
        }
      });
    }
    thread.join();
    return read.get();
  }

  /**
   * An error shown through the window's access, as a message and a title or as an exception, has
   * the message as its text and the title in its title bar.
   */
  @Test(timeout = 60000)
  public void errorsShowTheMessageAsTextAndTheTitleInTheTitleBar() throws Exception {
    ApplicationContext access = ApplicationContext.getInstance();
    assertArrayEquals(new String[] {"Error", "Cant open the specified file: missing.xml"},
        readError(() -> access.showErrorMessage("Cant open the specified file: missing.xml", "Error")));
    assertArrayEquals(new String[] {"Error", "Not Found"},
        readError(() -> access.showErrorMessage(new IOException("Not Found"))));
  }
}
