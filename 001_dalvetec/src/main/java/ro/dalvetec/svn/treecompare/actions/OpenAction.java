package ro.dalvetec.svn.treecompare.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;

/**
 * Open remote file.
 * 
 *
 */
public class OpenAction extends TreeEntryAction {

  /**
   * Uses the default Open name. The package-private constructor lets OpenWithAction reuse this
   * enablement and URL logic with its own name and ID.
   */
  public OpenAction(RepositoryUrlProvider repositoryUrlProvider, SVNContext svnClient, JComponent component, int hints) {
    this(messages.getString("Open") + "...", repositoryUrlProvider, svnClient, 
    		component, hints, "Open");
  }

  /**
   * 
   * @param name Action name
   * @param repositoryUrlProvider Provides a Repository URL.
   * @param svnClient SVN client reference
   * @param component Component that receives the action.
   * @param hints Action hints
   * @param actionId Action ID
   */
  OpenAction(final String name, RepositoryUrlProvider repositoryUrlProvider,  SVNContext svnClient, 
  																	JComponent component, int hints, String actionId) {
    super(repositoryUrlProvider, name, null, null, svnClient, component, hints, actionId, "File");
    this.repositoryUrlProvider = repositoryUrlProvider;
  }
  
  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#createModel()
   */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_TREECOMPARE_OPEN_ID;
  }
  
  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#runAction()
   */
  @Override
  public void runAction() {
    // Enabled only when exactly one row is selected and it is not a directory, and the action is
    // not running. OpenWithAction relies on this check too.
    boolean enabled = !running;
    if (enabled) {
      enabled = false;
      JTable table = (JTable) component;
      if (table.getSelectedRowCount() == 1) {
      	SvnTableRow row = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), 0);
        enabled = row.getChangedPath().getKind() != SVNNodeKind.DIR;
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
      JTable table = (JTable) component;
      SvnTableRow row = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), 0);

      long pegRevisionNumber = row.getLogEntry().getRevision();
      if (row.getChangedPath().getType() == 'D') {
        // For example, a file deleted in r15 is opened from r14, the last revision where it
        // exists.
        pegRevisionNumber--;
      }
      // The peg revision is the revision in which the file
      // can be accessed.
      SVNRevision pegRevision = SVNRevision.create(pegRevisionNumber);

      try {
      	// The same revision serves as the peg and the operative revision.
      	svnClient.openFile(getEntryUrl(row), pegRevision, pegRevision, null);
      }
      catch (SVNException ex) {
        // A URL parse error is shown as a message, and nothing is opened.
        svnClient.getViewManager().showError(ex.getMessage());
      }
    }          
  }
}
