/*
 * Checks out the folder selected in the tree-compare table. runAction enables it only for a single
 * selected row whose changed path is a directory. performAction repeats that check, builds the
 * folder URL, picks a peg revision, and lets CheckOutDialog collect the checkout details. A
 * confirmed dialog starts the checkout through the client operations and switches to the
 * working-copy view.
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
import ro.dalvetec.svn.action.SvnErrorHandler;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;
import ro.dalvetec.svn.ui.dialogs.CheckOutDialog;
import ro.dalvetec.ui.Icons;

/**
 * Check out tree action enabled when one folder is selected in the current tree.
 *  
 *
 */
public class CheckOutAction extends TreeEntryAction {
  
  /**
   * Constructor
   * 
   * @param repositoryUrlProvider Provides the repository URL.
   * @param svnClient SVN client reference
   * @param component Component receiving the action
   * @param hints Action hints
   */
  public CheckOutAction(RepositoryUrlProvider repositoryUrlProvider, SVNContext svnClient, JComponent component, int hints) {
    super(repositoryUrlProvider, messages.getString("Check_out") + "...", null, Icons.getIcon("/images/SVNCheckOut16.gif"), svnClient, component,
        hints, "Check_out", "Repository");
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
    // The flag ends up false while the action is running, for zero or several selected rows, and
    // for a single row whose node kind is anything but DIR.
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
    // The enabled state is recomputed here so that the action never acts on a selection that
    // changed since the state was last set.
    runAction();
    if (isEnabled()) {
      try {
        JTable table = (JTable) component;
        SvnTableRow row = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), 0);
        SVNURL url = getEntryUrl(row);

        // Example: a row at revision 120 of type 'D' gives peg 119, and any other change type
        // keeps 120.
        long pegRevision = row.getLogEntry().getRevision();
        // A deleted entry is accessed in the revision before the deletion.
        if (row.getChangedPath().getType() == 'D') {
          pegRevision--;
        }
        SVNRevision peg = SVNRevision.create(pegRevision);
        CheckOutDialog dialog = CheckOutDialog.getInstance();
        // The same peg fills all three revision arguments of the dialog.
        dialog.showDialog(url, peg, peg, peg, svnClient);

        // Only result 1 runs the checkout, after which the Working_copy view is shown with the
        // All_files argument.
        if (dialog.getResult() == 1) {
          svnClient.getOperations().checkout(dialog.getCheckoutInfo());
          svnClient.getViewManager().showView("Working_copy", "All_files");
        }
      }
      catch (SVNException ex) {
        // URL parsing and checkout failures go to the shared SVN error handler.
        SvnErrorHandler.handle(ex);
      }
    }
  }
}
