package ro.dalvetec.svn;

import javax.swing.JComponent;

import ro.dalvetec.svn.ui.WorkingCopiesPanel;
import ro.dalvetec.svn.wc.WorkingCopyItem;
import ro.dalvetec.svn.wc.manager.WorkingCopyManager;
import ro.dalvetec.svn.wc.manager.WorkingCopyManagerFactory;

/**
 * Joins the working copy view of the SVN client to the list of working copies.
 */
public class SvnPresenter {

  /** The view. */
  private final WorkingCopiesPanel view = new WorkingCopiesPanel();
  /** The working copies. */
  private final WorkingCopyManager workingCopiesManager = WorkingCopyManagerFactory.getManager();
  /** The host of the client, such as the editor window. */
  private final Object host;

  /**
   * Constructor.
   *
   * @param host The host of the client, such as the editor window.
   * @param parent The parent component, may be null.
   * @param standalone True when the client runs on its own.
   */
  public SvnPresenter(Object host, JComponent parent, boolean standalone) {
    this.host = host;
  }

  /**
   * @return The working copy view.
   */
  public JComponent getView() {
    return view;
  }

  /**
   * @return The working copies.
   */
  public WorkingCopyManager getWorkingCopiesManager() {
    return workingCopiesManager;
  }

  /**
   * Shows the working copy last used, reading the list first.
   */
  public void showLastUsedWorkingCopy() {
    workingCopiesManager.initialize();
    WorkingCopyItem last = workingCopiesManager.getLastUsedWorkingCopy();
    view.setWorkingCopy(last != null ? last.getFile() : null);
  }

  /**
   * @return The host of the client.
   */
  public Object getHost() {
    return host;
  }
}
