package ro.dalvetec.svn;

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
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.diff.ui.DiffFilesMainFrame;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;
import ro.dalvetec.svn.repository.RepositoryRootNode;
import ro.dalvetec.svn.repository.RepositoryRootPO;
import ro.dalvetec.svn.repository.actions.ShowHistoryAction;
import ro.dalvetec.svn.treecompare.actions.CheckOutAction;
import ro.dalvetec.svn.treecompare.actions.CompareAction;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.ui.HistoryPanel;
import ro.dalvetec.svn.wc.actions.CommitAction;
import ro.dalvetec.svn.wc.actions.UpdateToRevisionDepthAction;
import ro.dalvetec.svn.wc.status.FileStatus;

/**
 * The SVN client as Tools > SVN client opens it, on a local repository: the history of the
 * repository, a checkout of its trunk, the status of a changed file, its commit, an update to a
 * revision committed elsewhere, and the comparison of two revisions of the file.
 */
public class SvnClientTest {

  /** The repository, the working copies and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Closes the windows; the options forget the repository and the working copy.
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
    Options.getInstance().setObjectArrayProperty("versionControl.svn.repositories.items", new RepositoryRootPO[0]);
    Options.getInstance().setObjectArrayProperty("version-control.svn.working-copies.items", new ro.dalvetec.svn.wc.WorkingCopyItem[0]);
    Options.getInstance().setObjectProperty("versionControl.svn.lastUsedWC.item", null);
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * Check out, status, commit, update, history, comparison.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void workingCopyRoundTrip() throws Exception {
    assumeFalse("The client is a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SVNURL repositoryUrl = SVNRepositoryFactory.createLocalRepository(folder.newFolder("repo"), true, false);
    File imported = folder.newFolder("import", "trunk");
    Files.writeString(new File(imported, "a.xml").toPath(), "<a>one</a>");
    SVNClientManager other = SVNClientManager.newInstance();
    other.getCommitClient().doImport(imported.getParentFile(), repositoryUrl, "Initial", null, false, false,
        SVNDepth.INFINITY);

    SvnPresenter svn = openClient();
    HistoryPanel history = (HistoryPanel) svn.getHistoryView();

    // The history of the repository: /trunk was added in r1; it is checked out.
    RepositoryRootNode[] location = new RepositoryRootNode[1];
    SwingUtilities.invokeAndWait(() -> {
      location[0] = svn.getRepositoryView().addLocation(new RepositoryRootPO(repositoryUrl.toString(), "local"));
      ((ShowHistoryAction) svn.getRepositoryView().getActions().get(0)).showHistory(true);
    });
    waitIdle(svn);
    int trunk = rowOf(history, "/trunk");
    File wc = new File(folder.getRoot(), "wc");
    SwingUtilities.invokeAndWait(() -> history.getTable().setRowSelectionInterval(trunk, trunk));
    SwingUtilities.invokeLater(() -> action(history.getActions(), CheckOutAction.class).actionPerformed(null));
    answer(wc.getPath());
    waitIdle(svn);
    assertTrue(new File(wc, "a.xml").isFile());
    assertEquals(wc.getAbsoluteFile(), svn.getWorkingCopyView().getWorkingCopy());

    // The changed file shows as modified, and is committed as r2.
    Files.writeString(new File(wc, "a.xml").toPath(), "<a>two</a>");
    SwingUtilities.invokeAndWait(() -> svn.getWorkingCopyView().refresh());
    SyncTreeNode root = (SyncTreeNode) svn.getWorkingCopyView().getTable().getTreeTableModel().getRoot();
    assertEquals(FileStatus.STATUS_MODIFIED, ((SyncTreeNode) root.getChildAt(0)).getStatus().getLocalFileStatus());
    SwingUtilities.invokeLater(() -> action(svn.getWorkingCopyView().getActions(), CommitAction.class).actionPerformed(null));
    answer("Second");
    waitIdle(svn);
    assertEquals(2, svn.getSvnManager().getLatestRevision(repositoryUrl).getNumber());

    // r3 is committed elsewhere; the update brings it.
    File wc2 = new File(folder.getRoot(), "wc2");
    other.getUpdateClient().doCheckout(repositoryUrl.appendPath("trunk", false), wc2, SVNRevision.HEAD,
        SVNRevision.HEAD, SVNDepth.INFINITY, false);
    Files.writeString(new File(wc2, "a.xml").toPath(), "<a>three</a>");
    other.getCommitClient().doCommit(new File[] {wc2}, false, "Third", null, null, false, false, SVNDepth.INFINITY);
    SwingUtilities.invokeAndWait(() -> svn.getWorkingCopyView().getTable().setRowSelectionInterval(0, 0));
    SwingUtilities.invokeLater(() -> action(svn.getWorkingCopyView().getActions(), UpdateToRevisionDepthAction.class)
        .actionPerformed(null));
    answer("HEAD");
    waitIdle(svn);
    assertEquals("<a>three</a>", new String(Files.readAllBytes(new File(wc, "a.xml").toPath()), StandardCharsets.UTF_8));

    // The history of the repository again: r3 and r2 of a.xml are compared.
    SwingUtilities.invokeAndWait(() -> {
      // The client stays open from test to test, with the locations added before.
      svn.getRepositoryView().getTree().setSelectionPath(new TreePath(location[0].getPath()));
      ((ShowHistoryAction) svn.getRepositoryView().getActions().get(0)).showHistory(true);
    });
    waitIdle(svn);
    SwingUtilities.invokeAndWait(() -> {
      history.getTable().setRowSelectionInterval(0, 1);
      Action compare = action(history.getActions(), CompareAction.class);
      assertTrue(compare.isEnabled());
      compare.actionPerformed(null);
    });
    assertTrue(DiffFilesMainFrame.getInstance().isVisible());
    other.dispose();
  }

  /**
   * Show history on a file, OK with the range the dialog proposes: both revisions of the file are
   * listed, with their messages.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void historyOfTheProposedRange() throws Exception {
    assumeFalse("The client is a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SVNURL repositoryUrl = SVNRepositoryFactory.createLocalRepository(folder.newFolder("repo"), true, false);
    File imported = folder.newFolder("import", "trunk");
    Files.writeString(new File(imported, "po.xml").toPath(), "<po/>");
    Files.writeString(new File(imported, "notes.md").toPath(), "# Notes");
    SVNClientManager other = SVNClientManager.newInstance();
    other.getCommitClient().doImport(imported.getParentFile(), repositoryUrl, "Initial", null, false, false,
        SVNDepth.INFINITY);
    File wc = new File(folder.getRoot(), "wc");
    other.getUpdateClient().doCheckout(repositoryUrl, wc, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false);
    Files.writeString(new File(wc, "trunk/po.xml").toPath(), "<po><item>Eraser</item></po>");
    other.getCommitClient().doCommit(new File[] {wc}, false, "add an Eraser item", null, null, false, false,
        SVNDepth.INFINITY);
    other.dispose();

    SvnPresenter svn = openClient();
    HistoryPanel history = (HistoryPanel) svn.getHistoryView();
    SwingUtilities.invokeAndWait(() -> {
      RepositoryRootNode location = svn.getRepositoryView().addLocation(
          new RepositoryRootPO(repositoryUrl.toString(), "local"));
      TreePath trunk = new TreePath(((DefaultMutableTreeNode) location.getChildAt(0)).getPath());
      svn.getRepositoryView().getTree().expandPath(trunk);
      // trunk holds notes.md and po.xml.
      svn.getRepositoryView().getTree().setSelectionPath(trunk.pathByAddingChild(
          ((DefaultMutableTreeNode) trunk.getLastPathComponent()).getChildAt(1)));
    });
    SwingUtilities.invokeLater(() -> svn.getRepositoryView().getActions().get(0).actionPerformed(null));
    answer(null);
    waitIdle(svn);
    List<String> rows = new ArrayList<>();
    for (int r = 0; r < history.getTable().getRowCount(); r++) {
      SvnTableRow row = (SvnTableRow) history.getTable().getModel().getValueAt(r, 0);
      rows.add(row.getChangedPath().getPath() + " " + history.getTable().getModel().getValueAt(r, 1) + " "
          + history.getTable().getModel().getValueAt(r, 5));
    }
    assertEquals("[/trunk/po.xml 2 add an Eraser item, /trunk/po.xml 1 Initial]", rows.toString());
  }

  /**
   * A location that cannot be read is reported and not added.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void locationThatCannotBeRead() throws Exception {
    assumeFalse("The client is a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SvnPresenter svn = openClient();
    String missing = new File(folder.getRoot(), "nowhere").toURI().toString().replace("file:/", "file:///");
    int[] before = new int[1];
    SwingUtilities.invokeAndWait(() -> before[0] = svn.getRepositoryView().getTree().getRowCount());
    SwingUtilities.invokeLater(() -> svn.getRepositoryView().addLocation(new RepositoryRootPO(missing, "missing")));
    // The error, closed.
    answer(null);
    SwingUtilities.invokeAndWait(() -> assertEquals(before[0], svn.getRepositoryView().getTree().getRowCount()));
    for (Object kept : Options.getInstance().getObjectArrayProperty("versionControl.svn.repositories.items",
        RepositoryRootPO.class)) {
      assertFalse(missing.equals(((RepositoryRootPO) kept).getUrl()));
    }
  }

  /**
   * Opens the SVN client as Tools &gt; SVN client does.
   *
   * @return The client.
   * @throws Exception If it fails.
   */
  private static SvnPresenter openClient() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      MainFrame frame = new MainFrame(null, null, null, null, true, true, null);
      JMenu tools = null;
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
        if ("Tools".equals(frame.getJMenuBar().getMenu(i).getText())) {
          tools = frame.getJMenuBar().getMenu(i);
        }
      }
      for (int i = 0; i < tools.getItemCount(); i++) {
        JMenuItem item = tools.getItem(i);
        if (item != null && item.getText() != null && item.getText().startsWith("SVN client")) {
          assertTrue(item.isEnabled());
          item.doClick();
        }
      }
    });
    SVNMainFrame client = SVNMainFrame.getInstance(null);
    assertTrue(client.isVisible());
    return client.getPresenter();
  }

  /**
   * @param history The history view.
   * @param path A changed path.
   * @return The first row of the path.
   */
  private static int rowOf(HistoryPanel history, String path) {
    for (int r = 0; r < history.getTable().getRowCount(); r++) {
      if (path.equals(((SvnTableRow) history.getTable().getModel().getValueAt(r, 0)).getChangedPath().getPath())) {
        return r;
      }
    }
    throw new AssertionError("No row of " + path);
  }

  /**
   * @param actions Actions.
   * @param type A class of action.
   * @return The action of the class.
   */
  private static Action action(List<? extends Action> actions, Class<?> type) {
    for (Action action : actions) {
      if (type.isInstance(action)) {
        return action;
      }
    }
    throw new AssertionError("No " + type);
  }

  /**
   * Waits until the client's operations end.
   *
   * @param svn The client.
   * @throws Exception If it fails.
   */
  private static void waitIdle(SvnPresenter svn) throws Exception {
    for (int i = 0; i < 100; i++) {
      Thread.sleep(100);
      if (!svn.getOperations().isBusy()) {
        break;
      }
    }
    SwingUtilities.invokeAndWait(() -> {
      // Runs after what the operations left to the event thread.
    });
  }

  /**
   * Waits for a dialog, types the text in its first field and presses OK.
   *
   * @param text The text, <code>null</code> to keep what the dialog proposes.
   * @throws Exception If no dialog shows.
   */
  private static void answer(String text) throws Exception {
    for (int i = 0; i < 100; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          List<JTextComponent> fields = new ArrayList<>();
          JButton[] ok = new JButton[1];
          collect(((JDialog) w).getContentPane(), fields, ok);
          assertNotNull(ok[0]);
          SwingUtilities.invokeAndWait(() -> {
            if (text != null) {
              fields.get(0).setText(text);
            }
            ok[0].doClick();
          });
          return;
        }
      }
    }
    throw new AssertionError("No dialog");
  }

  /**
   * @param parent A container.
   * @param fields Gets its text fields.
   * @param ok Gets its OK button.
   */
  private static void collect(Container parent, List<JTextComponent> fields, JButton[] ok) {
    for (Component c : parent.getComponents()) {
      if (c instanceof JTextComponent) {
        fields.add((JTextComponent) c);
      } else if (c instanceof JButton && "OK".equals(((JButton) c).getText())) {
        ok[0] = (JButton) c;
      } else if (c instanceof Container) {
        collect((Container) c, fields, ok);
      }
    }
  }
}
