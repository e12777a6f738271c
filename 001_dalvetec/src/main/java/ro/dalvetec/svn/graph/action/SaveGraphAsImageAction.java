/*
 * Saves the revision graph panel as an image file through an asynchronous job. doAction asks for a
 * target file and starts the job. The jobCallback listener opens the shared progress dialog when
 * the job starts and updates its details while it runs. When the job finishes, the listener closes
 * the dialog, shows the returned url when status is 0, and clears exportJob.
 */
package ro.dalvetec.svn.graph.action;

import java.awt.event.ActionEvent;
import java.io.File;

import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.graph.IRevisionGraph;
import ro.dalvetec.svn.graph.RevisionGraphView;
import ro.dalvetec.svn.job.ImageExportJob;
import ro.dalvetec.svn.operation.ConfirmCallback;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;

/**
 * Action allows to export the revision graph to an image
 * 
 */
public class SaveGraphAsImageAction extends GraphAction {
  
  RevisionGraphView view;
  
  /**
   * Holds the running job and is reset to null when the callback finishes.
   */
  ImageExportJob exportJob;
  private final ProgressDialog progressDialog = ProgressDialog.getInstance();
  
  private final OperationListener jobCallback = new ConfirmCallback() {
    
    @Override
    public void started(String message, int step) {
      progressDialog.setMode(-2);
      progressDialog.showProgress( message, messages.getString("Revision_graph"), true, true, true, null, false);
    }

    @Override
    public void detailsChanged(String message) {
      progressDialog.changeDetailsMessage(message);
    }

    @Override
    public boolean finished(final String url, int status, boolean fromUI) {
      // The progress dialog closes on every finish, before the status is checked.
      progressDialog.done();
      if(status==0){
        // The message is shown through a deferred call, not inside the callback.
        ClipboardUtil.invokeLater( new Runnable(){
          @Override
          public void run(){
            svnClient.showMessage(url);
          }
        });
      }
      // Clearing the job runs for any status, so a failed export leaves nothing behind.
      exportJob=null;
      return true;
    }
  };
  
  public SaveGraphAsImageAction(SVNContext context, RevisionGraphView pane) {

    super(messages.getString("Save_as_Image") + "...", null, Icons.getIcon("/images/Save16.png"), context, pane.getGraphComponent(), -1, "Save_as_Image", "Revision_graph");
    view = pane;

  }
  
  @Override
  public void runAction() {
    this.setEnabled(! running &&
        this.component != null &&
        ((IRevisionGraph)this.component).getRevisionGraphModel() != null);
  }

  @Override
protected void doAction(ActionEvent e) {
    runAction();
    if (this.isEnabled()) {
      
      File imageFile = ClipboardUtil.chooseSaveFile(view.getDialogParent(), "revision_graph",false);
      // If the chooser returns no file, no job starts.
      if(imageFile!=null){
        exportJob=svnClient.saveImage(imageFile, view.getGraphPanel(),  jobCallback,true);
      }
    }
  }
  
  @Override
	public SvnActionId createModel() {
    return SvnActionId.ACTION_REVISION_GRAPH_SAVE_AS_IMAGE_ID;
  }

}
