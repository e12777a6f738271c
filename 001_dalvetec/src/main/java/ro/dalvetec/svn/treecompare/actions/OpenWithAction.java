/*
 * Opens the selected remote file at its row revision, using the single-row, non-directory enabling
 * rule inherited from OpenAction and adding a URL check before opening. The URL joins the
 * repository root with the changed path, and a deleted path is opened at the revision before its
 * deletion.
 */
package ro.dalvetec.svn.treecompare.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;
import ro.dalvetec.svn.util.SvnUrlUtil;

/**
 * Open with action - opens the selected remote file.
 * 
 *
 */
public class OpenWithAction extends OpenAction {

  /**
   * Constructor.
   * 
   * @param repositoryUrlProvider Provides a Repository URL.
   * @param svnClient SVN client
   * @param component Component that receives the action.
   * @param hints Action hints
   */
  public OpenWithAction(RepositoryUrlProvider repositoryUrlProvider, SVNContext svnClient, JComponent component, int hints) {
    super(messages.getString("Open_with") + "...", repositoryUrlProvider, svnClient, component, hints, "Open_with");
  }
  
  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#createModel()
   */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_TREECOMPARE_OPEN_WITH_ID;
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

        // When SvnUrlUtil.canOpen rejects the URL, nothing is opened and no message is shown.
        if(SvnUrlUtil.canOpen(url)) {          
          // Example: row revision 15 with type 'D' opens revision 14, and any other type opens 15.
          long pegRevision = row.getLogEntry().getRevision();
          if(row.getChangedPath().getType() == 'D') {
            pegRevision--;
          }
          SVNRevision rev = SVNRevision.create(pegRevision);
          
          // The same revision is passed as both revision arguments, with null as the last
          // argument, just as OpenAction does.
          svnClient.openFile(url, rev, rev, null);
        }
      }
      catch (SVNException ex) {
        // URL parsing and open failures are shown as an error message.
        svnClient.getViewManager().showError(ex.getMessage());
      }
    }
  }
}
