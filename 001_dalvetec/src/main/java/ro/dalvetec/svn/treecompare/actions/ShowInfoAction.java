package ro.dalvetec.svn.treecompare.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;
import ro.dalvetec.svn.operation.ConfirmCallback;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.svn.tasks.SvnInfoFetcher;
import ro.dalvetec.svn.ui.dialogs.info.SvnInfoDialog;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Show information dialog for a file - the revision of a file.
 * 
 *
 */
public class ShowInfoAction extends TreeEntryAction {

  /**
   * Information task running.
   */
  private SvnInfoFetcher infoTask;
  
  /**
   * Information listener.
   */
  private final OperationListener infoListener = new ConfirmCallback() {
    /**
     * @see ro.dalvetec.svn.operation.ConfirmCallback#operationFinished(java.lang.String, int, boolean)
     */
    @Override
    public boolean operationFinished(String message, int retVal, boolean followUp) {
      // Only a zero return value shows anything. For any other value, the task reference is simply
      // cleared.
      if (retVal == 0) {
        final SVNInfo info = infoTask.getInfo();
        if (info == null) {
          svnClient.showMessage(messages.getString("No_information_available"));
        } else {
          // The dialog is opened later through ClipboardUtil.invokeLater, not directly inside this
          // callback.
          ClipboardUtil.invokeLater(new Runnable() {

            @Override
            public void run() {
              SvnInfoDialog.getInstance().showInfo(info, null,
                  svnClient.getOperations().getParentFrame());
            }
          });
        }
      }
      // Cleared on every outcome, so a finished task is not kept around.
      infoTask = null;
      return true;
    }
  };
  
  /**
   * Construct an action to display information about a selected file entry.
   * 
   * @param repositoryUrlProvider Provides a Repository URL.
   * @param svnClient SVN client reference
   * @param component Target component
   * @param hints Action hints
   */
  public ShowInfoAction(RepositoryUrlProvider repositoryUrlProvider, SVNContext svnClient, JComponent component, int hints) {
    super(repositoryUrlProvider, messages.getString("Show_svn_information"), null, 
        Icons.getIcon("/images/SVNInfo16.png"), svnClient, component, hints, "Show_svn_information", "File");
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#createModel()
   */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_TREECOMPARE_INFO_ID;
  }
  
  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#runAction()
   */
  @Override
  public void runAction() {
    // Enabled for any single selected row, including directories and deleted paths.
    setEnabled(!running && ((JTable) component).getSelectedRowCount() == 1);
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    runAction();
    if (isEnabled()) {
      JTable table = (JTable) component;
      SvnTableRow row = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), 0);

      long pegRevisionNumber = row.getLogEntry().getRevision();
      if (row.getChangedPath().getType() == 'D') {
        // For example, a path deleted in r88 is queried at r87.
        pegRevisionNumber--;
      }
      // The peg revision is the revision in which the file
      // can be accessed.
      SVNRevision pegRevision = SVNRevision.create(pegRevisionNumber);

      try {
        // The listener reads infoTask when the fetch finishes, so the field is assigned from the
        // returned task here.
        infoTask = svnClient.getOperations().fetchInfo(getEntryUrl(row), pegRevision, pegRevision, infoListener);
      }
      catch (SVNException ex) {
        svnClient.getViewManager().showError(ex.getMessage());
      }
    }
  }
}
