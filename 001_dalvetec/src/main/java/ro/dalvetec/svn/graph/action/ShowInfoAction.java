/*
 * Shows Subversion information for the node selected in a revision graph. doAction resolves the
 * node URL and revision, then starts an asynchronous fetch. It keeps the returned fetcher in
 * infoJob. When the fetch finishes, infoCallback reads the info from that fetcher. With status 0,
 * it either reports that no information is available or opens the shared info dialog through a
 * deferred call. It then clears infoJob for any status.
 */
package ro.dalvetec.svn.graph.action;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.graph.GraphNode;
import ro.dalvetec.svn.graph.GraphSelectionModel;
import ro.dalvetec.svn.graph.IRevisionGraph;
import ro.dalvetec.svn.tasks.SvnInfoFetcher;
import ro.dalvetec.svn.operation.ConfirmCallback;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.svn.ui.dialogs.info.SvnInfoDialog;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;

/**
 * Action for show information about selected node.
 * 
 */
public class ShowInfoAction extends GraphAction {
  
  public ShowInfoAction(SVNContext context, JComponent comp, int group) {
    
    super(
        messages.getString("Show_svn_information"), 
        null, 
        Icons.getIcon("/images/SVNInfo16.png"), 
        context,
        comp,
        group,
        "Show_svn_information",
        "File"
        );
    
  }

  /**
   * Set from fetchInfo's return value and read back by the callback when the fetch finishes.
   */
  private SvnInfoFetcher infoJob;
  private final OperationListener infoCallback = new ConfirmCallback(){
    
    @Override
    public boolean finished(String message, int status, boolean fromUI) {
      if(status==0){
        // The info is read from the job, not passed to the callback.
        final SVNInfo info=infoJob.getInfo();
        // A null info with status 0 gives the "no information" message instead of a dialog.
        if(info==null){
          svnClient.showMessage(messages.getString("No_information_available"));
        }else{
          
          // display information about the entry
          // in a dialog
          ClipboardUtil.invokeLater( new Runnable(){
            @Override
            public void run(){
              SvnInfoDialog.getInstance().showInfo(info, null,svnClient.getOperations().getMainFrame());
            }
          });
        }
      }
      // The job reference is dropped for any status.
      infoJob=null;
      return true;
    }
  };
  
  @Override
	public SvnActionId createModel() {
    return SvnActionId.ACTION_REVISION_GRAPH_INFO_ID;
  }
  
  @Override
  public void runAction() {
    // The component must implement IRevisionGraph, or this cast fails.
    IRevisionGraph graph = (IRevisionGraph)this.component;
    GraphSelectionModel selectionModel = graph.getGraphSelectionModel();
    // The action needs a loaded model and a selected row and column.
    this.setEnabled( ! running &&
        graph.getRevisionGraphModel() != null &&
        selectionModel.getSelectedColumn() != -1 &&
        selectionModel.getSelectedRow() != -1);
  }
  
  @Override
  protected void doAction(ActionEvent e) {
    runAction();
    if (this.isEnabled()) {
      IRevisionGraph graph = (IRevisionGraph)this.component;
      GraphSelectionModel selectionModel = graph.getGraphSelectionModel();
      GraphNode node = (GraphNode)graph.getGraphTableModel().getValueAt(selectionModel.getSelectedRow(), selectionModel.getSelectedColumn());
      try {
        SVNURL fileURL = SVNURL.parseURIDecoded(graph.getRepositoryRootURL().toDecodedString())
            .appendPath(node.getPath(), false);
        long x = node.getRevision();
        // A 'D' node at revision 88 is queried at 87.
        if (node.getAction() == 'D') {
          x--;
        }
        SVNRevision rev = SVNRevision.create(x);
        // The same revision is passed in both revision arguments of fetchInfo.
        infoJob=svnClient.getOperations().fetchInfo(fileURL, rev, rev,infoCallback);
      } catch (SVNException ex) {
        // Parse errors, or errors raised when the fetch starts, go to the console. Results arrive
        // later through infoCallback.
        svnClient.getConsole().showError(ex.getMessage());
      }
    }
  }
}
