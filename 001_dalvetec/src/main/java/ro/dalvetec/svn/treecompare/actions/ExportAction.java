/*
 * Exports the folder selected in the tree-compare table. It is enabled only for one selected row
 * whose changed path is a directory. performAction repeats that check, builds the folder URL from
 * the repository root and the changed path, and picks the row's revision, one lower for a deleted
 * path. ExportDialog receives that URL and revision, and on confirmation its export info is passed
 * to the client export operation.
 */
package ro.dalvetec.svn.treecompare.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;
import ro.dalvetec.svn.ui.dialogs.ExportDialog;

/**
 * Export action - fetches the tree structure for an export,
 * without the versioning information files.
 *  
 *
 */
public class ExportAction extends TreeEntryAction {

  /**
   * Constructor.
   * 
   * @param repositoryUrlProvider Provides a repository URL
   * @param svnClient SVN client reference.
   * @param component Target component.
   * @param hints Action hints
   */
  public ExportAction(RepositoryUrlProvider repositoryUrlProvider, SVNContext svnClient, JComponent component, int hints) {
    super(repositoryUrlProvider, messages.getString("Export") + "...", null, null, svnClient, component,
        hints, "Export", "Repository");
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#createModel()
   */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_TREECOMPARE_CHECK_OUT_ID;
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#runAction()
   */
  @Override
  public void runAction() {
    // Disabled while running, for any selection other than exactly one row, and for a single row
    // that is not a directory.
    boolean enabled = !running;
    if (enabled) {
      JTable table = (JTable) component;
      if (table.getSelectedRowCount() != 1) {
        enabled = false;
      }
      else {
        SvnTableRow row = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), 0);
        enabled = row.getChangedPath().getKind() == SVNNodeKind.DIR;
      }
    }
    setEnabled(enabled);
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    runAction();
    if (isEnabled()) {
      try {
        JTable table = (JTable) component;
        SvnTableRow row = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), 0);
        SVNURL url = getEntryUrl(row);

        // Example: a folder deleted at revision 300 is exported from revision 299.
        long pegRevision = row.getLogEntry().getRevision();
        if (row.getChangedPath().getType() == 'D') {
          pegRevision--;
        }
        SVNRevision rev = SVNRevision.create(pegRevision);

        ExportDialog dialog = ExportDialog.getInstance();
        // The one computed revision fills all three revision arguments of the dialog.
        dialog.showDialog(url, rev, rev, rev, svnClient);

        // Only result 1 starts the export, and the export parameters come entirely from the
        // dialog.
        if (dialog.getResult() == 1) {
          svnClient.getOperations().export(dialog.getExportInfo());
        }
      }
      catch (SVNException ex) {
        // Failures are shown as a plain error message rather than passed to the shared error
        // handler.
        svnClient.getViewManager().showError(ex.getMessage());
      }
    }
  }
}
