/*
 * Copies the single selected tree-compare entry, file or folder, to a repository destination
 * picked in CopyToDialog. The entry URL joins the repository root with the row's changed path. The
 * revision is the row's revision, or one lower for a deleted path. A confirmed dialog passes
 * source, revision, destination and commit message to the client copy operation, with the
 * repository location taken from the SvnRepositoryContext.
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
import ro.dalvetec.svn.repository.SvnRepositoryContext;
import ro.dalvetec.svn.repository.actions.CopyToDialog;

/**
 * Enabled action for a single entry - it copies the entry
 * to a location chosen by the user.
 * 
 *
 */
public class CopyToAction extends TreeEntryAction {

  /**
   * Constructor.
   * 
   * @param repositoryUrlProvider Provides a Repository URL.
   * @param svnClient SVN client reference
   * @param component Component that receives the action.
   * @param hints Action hints
   */
  public CopyToAction(RepositoryUrlProvider repositoryUrlProvider, SVNContext svnClient, JComponent component, int hints) {
    super(repositoryUrlProvider, messages.getString("Copy_to") + "...", null, null, svnClient, component, hints, "Copy_to", "File");
    this.repositoryUrlProvider = repositoryUrlProvider;
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#createModel()
   */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_TREECOMPARE_COPY_TO_ID;
  }
  
  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#runAction()
   */
  @Override
  public void runAction() {
    // Unlike checkout, export or open, any single row qualifies here, whatever its node kind or
    // change type.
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
      try {
        SVNURL url = getEntryUrl(row);  
        long pegRevision = row.getLogEntry().getRevision();
        // Example: a deletion recorded at revision 57 gives 56, the last revision in which the
        // path still exists.
        if (row.getChangedPath().getType() == 'D') {
          pegRevision--;
        }
        SVNRevision rev = SVNRevision.create(pegRevision);

        CopyToDialog dialog = CopyToDialog.getInstance();
        // The dialog receives whether the source is a folder, the revision twice, and the
        // repository root parsed as a decoded URL; that parse can also throw SVNException.
        dialog.showDialog(svnClient, url, row.getChangedPath().getKind() == SVNNodeKind.DIR, rev, rev,
            SVNURL.parseURIDecoded(this.repositoryUrlProvider.getRepositoryUrl()));
        if (dialog.getResult() == 1) {
          // The cast requires the client's repository context to be an SvnRepositoryContext; the
          // same revision serves as both peg and operative revision of the copy.
          svnClient.getOperations().copy(url, rev, rev, dialog.getDestination().getUrl(), dialog.getCommitMessage(), 
              ((SvnRepositoryContext)svnClient.getRepositoryContext()).getRepositoryLocation());
        }
      } catch (SVNException ex) {
        // Errors from URL parsing, the dialog or the copy go to the shared SVN error handler.
        SvnErrorHandler.handle(ex);
      }
    }
  }
}
