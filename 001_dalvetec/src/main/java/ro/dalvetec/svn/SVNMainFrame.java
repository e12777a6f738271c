package ro.dalvetec.svn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

import ro.dalvetec.svn.action.SvnErrorHandler;
import ro.dalvetec.svn.ui.WorkingCopiesPanel;
import ro.dalvetec.svn.wc.WorkingCopyItem;
import ro.dalvetec.svn.wc.manager.WorkingCopyManager;

/**
 * The window of the SVN client: the repository view beside the working copy, history and
 * annotations views.
 */
public class SVNMainFrame extends JFrame {

  /** The window, once created. */
  private static SVNMainFrame instance;
  /** The view and the working copies. */
  private final SvnPresenter presenter;

  /**
   * Constructor.
   *
   * @param host The host of the client.
   */
  private SVNMainFrame(Object host) {
    super("SVN Client");
    presenter = new SvnPresenter(host, null, true);
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    setContentPane(presenter.createClientComponent());
    setSize(1000, 650);
  }

  /**
   * @return The client shown: its views, actions and operations.
   */
  public SvnPresenter getPresenter() {
    return presenter;
  }

  /**
   * @return True once the window was created.
   */
  public static boolean isAvailable() {
    return instance != null;
  }

  /**
   * @param host The host of the client, used when the window is created.
   * @return The window, created on the first call.
   */
  public static synchronized SVNMainFrame getInstance(Object host) {
    if (instance == null) {
      instance = new SVNMainFrame(host);
    }
    return instance;
  }

  /**
   * Shows the window with a working copy.
   *
   * @param location The working copy folder, null for the last one used.
   * @param toFront True to bring the window to the front.
   */
  public void openLocation(String location, boolean toFront) {
    if (location == null) {
      presenter.showLastUsedWorkingCopy();
    } else {
      ((WorkingCopiesPanel) presenter.getView()).setWorkingCopy(new File(location));
    }
    setVisible(true);
    if (toFront) {
      toFront();
    }
  }

  /**
   * Shows the working copy a file is in, adding it to the list of working copies.
   *
   * @param file The file.
   * @param toFront True to bring the window to the front.
   */
  public void openPath(File file, boolean toFront) {
    try {
      File root = SVNWCUtil.getWorkingCopyRoot(file, true);
      File shown = root != null ? root : file;
      WorkingCopyManager manager = presenter.getWorkingCopiesManager();
      manager.initialize();
      List<WorkingCopyItem> items = new ArrayList<>(Arrays.asList(manager.getWorkingCopies()));
      WorkingCopyItem item = new WorkingCopyItem(shown.getAbsolutePath());
      if (!items.contains(item)) {
        items.add(item);
      }
      manager.setWorkingCopies(items, item);
      openLocation(shown.getAbsolutePath(), toFront);
    } catch (SVNException e) {
      SvnErrorHandler.handle(e);
    }
  }
}
