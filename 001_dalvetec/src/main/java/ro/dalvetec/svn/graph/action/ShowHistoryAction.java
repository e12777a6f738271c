/*
 * Fetches the history of the node selected in a revision graph and shows it in the history view.
 * doAction sets three fields: the node URL, a default history filter pegged at the node revision,
 * and the job returned by fetchHistory. The historyCallback listener reads those fields when the
 * job finishes. When status is 0, it copies them into locals and passes them to a deferred call
 * that fills the history view. It then clears all three fields for any status. runAction checks
 * only the running flag and the selection, not whether a graph model is loaded.
 */
package ro.dalvetec.svn.graph.action;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.graph.GraphNode;
import ro.dalvetec.svn.graph.GraphSelectionModel;
import ro.dalvetec.svn.graph.IRevisionGraph;
import ro.dalvetec.svn.history.HistoryFilter;
import ro.dalvetec.svn.history.HistoryView;
import ro.dalvetec.svn.job.HistoryJob;
import ro.dalvetec.svn.operation.ConfirmCallback;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ErrorDisplay;

public class ShowHistoryAction extends GraphAction {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory
      .getLogger(ShowHistoryAction.class.getName());
  
  private HistoryJob historyJob;
  
  /**
   * The URL is set in doAction and read, then cleared, by the callback.
   */
  private SVNURL historyUrl;
  
  private final OperationListener historyCallback = new ConfirmCallback(){

    @Override
    public boolean finished(String message, int status, boolean fromUI) {
      if (status == 0) {
        // Local copies are needed because the fields are set to null below, possibly before the
        // deferred runnable runs.
        final SVNURL url=historyUrl;
        final HistoryFilter options=historyOptions;
        final HistoryJob job=historyJob;
        // show results in the history view
        ClipboardUtil.invokeLater(new Runnable(){
          @Override
          public void run(){
		      // The peg revision fills all four revision arguments. The directory flag is true
		      // when the graph is not showing a file resource.
		      historyView.showHistory(url,
              !graph.isFileResource(),
              options.getPegRevision(),
              options.getPegRevision(),
              options.getPegRevision(),
              options.getPegRevision(),
              job.getEntries(),
              null,
              options,
              false);
          }
        });
      }
      // Resetting the fields for any status stops a later finish from reusing this request's URL,
      // filter or job.
      historyJob=null; historyUrl = null; historyOptions=null;
      return true;
    }
    
  };

  private final HistoryView historyView;

  private final IRevisionGraph graph;

  /**
   * Filter created per request. Its peg revision is the node revision, or one less for 'D'.
   */
  private HistoryFilter historyOptions;
  
  public ShowHistoryAction(
      SVNContext context, 
      IRevisionGraph graph, 
      JComponent comp, 
      int group, 
      HistoryView historyView) {
    
    super(
        messages.getString("Show_history") + "...", 
        null, 
        Icons.getIcon("/images/SVNDockableFrameHistory16.png"), 
        context, 
        comp, 
        group);

    this.graph = graph;
    this.historyView = historyView;
    
  }
  
  @Override
  protected void doAction(ActionEvent e) {

    runAction();
    if (this.isEnabled()) {
      
      try {
        // Get selected node.
        GraphSelectionModel selectionModel = graph.getGraphSelectionModel();
        GraphNode node = (GraphNode)graph.getGraphTableModel().getValueAt(
            selectionModel.getSelectedRow(),
            selectionModel.getSelectedColumn());
        
        // The root is decoded and parsed again before the node path is appended.
        historyUrl = SVNURL.parseURIDecoded(graph.getRepositoryRootURL().toDecodedString());
        historyUrl = historyUrl.appendPath(node.getPath(), false);
        historyOptions = HistoryFilter.create(HistoryFilter.Preset.DEFAULT_FILTER);
        long x = node.getRevision();
        // For a 'D' node at revision 300, the history is pegged at 299.
        if (node.getAction() == 'D') {
          x--;
        }
        SVNRevision rev = SVNRevision.create(x);
        historyOptions.setPegRevision(rev);
        
        // The History view is shown before the fetch starts, not when results arrive.
        svnClient.getConsole().showView("History");
        historyJob=svnClient.getOperations().fetchHistory(historyUrl, historyOptions,historyCallback,true);
  
      } catch (SVNException ex) {
        // The stack trace is logged only at debug level. The user sees only the message.
        if (log.isDebugEnabled()) {
          log.debug(ex.getMessage(), ex);
        }
        ErrorDisplay.showMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  @Override
  public void runAction() {
    GraphSelectionModel selectionModel = graph.getGraphSelectionModel();
    // This action does not test the model or the resource type, so it is enabled for both files
    // and directories.
    setEnabled(! running &&
        selectionModel.getSelectedColumn() != -1 &&
        selectionModel.getSelectedRow() != -1);
  }

  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_REVISION_GRAPH_SHOW_HISTORY_ID;
  }

}
