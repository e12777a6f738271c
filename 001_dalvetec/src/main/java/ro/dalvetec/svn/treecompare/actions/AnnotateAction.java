/*
 * Annotates a single selected tree-compare row, then opens the annotated content in an editor and
 * in an annotations view. performAction reads the selected row and builds the file URL from the
 * repository root plus the changed path. It then asks AnnotateDialog for a revision range and
 * options, and on confirmation hands an AnnotationTask to the task executor. The fields fileUrl,
 * revision and annotationTask hold that request until annotationListener is called back; the
 * listener shows the result on success and then clears all three. runAction gates both the enabled
 * state and performAction, so deleted entries and multi-row selections never reach the dialog.
 */
package ro.dalvetec.svn.treecompare.actions;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.content.SvnFileContent;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;
import ro.dalvetec.svn.operation.ConfirmCallback;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.svn.tasks.AnnotationRequest;
import ro.dalvetec.svn.tasks.AnnotationTask;
import ro.dalvetec.svn.ui.dialogs.AnnotateDialog;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Annotate/'praise' action - the selected file is annotated and the
 * annotated content is opened and its annotations shown.
 *  
 *
 */
public class AnnotateAction extends TreeEntryAction {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AnnotateAction.class.getName());
  
  /**
   * Reference to the last SVN URL passed to the annotation process.
   */
  private SVNURL fileUrl;
  
  /**
   * If available, a reference to the annotation task currently running.
   */
  private AnnotationTask annotationTask;
  
  /**
   * Revision of the annotated file.
   */
  private SVNRevision revision;
  
  /**
   * Listener for the annotation process.
   */
  private final OperationListener annotationListener = new ConfirmCallback() {

    // Called when the annotation task ends; it returns true whatever the outcome.
    @Override
    public boolean operationFinished(String message, int retVal, boolean followUp) {
      // Only a return value of 0 opens the result; any other value just clears the pending state
      // below.
      if (retVal == 0) {
        // The fields are copied into finals first because they are set to null a few lines down,
        // before the deferred Runnable runs; reading the fields inside it would then give null.
        final SVNURL url = fileUrl;
        final AnnotationTask task = annotationTask;
        final SVNRevision rev = revision;

        ClipboardUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            // The content is identified by the task target, plus the URL and revision captured
            // when the task was started.
            SvnFileContent content = new SvnFileContent(task.getTarget().toString(), url, rev);
            try {
              // The editor and the annotations view both receive the same annotation list from the
              // finished task.
              svnClient.getEditorSupport().openAnnotated(content, task.getAnnotations());
              svnClient.getAnnotationsView().showAnnotations(task.getAnnotations());
            } catch (IOException ex) {
              // IOException and BadLocationException are handled the same way: the stack trace
              // goes only to the debug log and the message is shown to the user.
              if (logger.isDebugEnabled()) {
                logger.debug(ex.getMessage(), ex);
              }
              svnClient.getViewManager().showError(ex.getMessage());
            } catch (BadLocationException ex) {
              if (logger.isDebugEnabled()) {
                logger.debug(ex.getMessage(), ex);
              }
              svnClient.getViewManager().showError(ex.getMessage());
            }
          }
        });
      }

      // Cleared on every outcome, so the next performAction starts from empty state.
      annotationTask = null;
      fileUrl = null;
      revision = null;
      return true;
    }
  };

  /**
   * Contructs an annotation action to be used on trees.
   * 
   * @param repositoryUrlProvider Provides the repository URL.
   * @param svnClient SVN client reference
   * @param component Component that will receive the action
   * @param hints Action hints
   */
  public AnnotateAction(RepositoryUrlProvider repositoryUrlProvider, SVNContext svnClient, JComponent component, int hints) {
    super(repositoryUrlProvider, messages.getString("Show_annotation") + "...",
        null, Icons.getIcon("/images/SVNAnnotationsView16.gif"), svnClient, component, hints, "Show_annotation", "History");
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#runAction()
   */
  @Override
  public void runAction() {
    // A running action stays disabled; otherwise exactly one row must be selected and its changed
    // path must not be of type 'D'. A deleted path does not exist at the row's revision, and this
    // method does not step back to an earlier one.
    boolean enabled = !running;
    if (enabled) {
      JTable table = (JTable) component;
      enabled = table.getSelectedRowCount() == 1;
      if (enabled) {
        SvnTableRow row = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), 0);
        if (row.getChangedPath().getType() == 'D') {
          enabled = false;
        }
      }
    }

    setEnabled(enabled);
  }
  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#createModel()
   */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_TREECOMPARE_ANNOTATE_ID;
  }

  /**
   * 
   * @see ro.dalvetec.svn.action.AbstractSvnAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    runAction();
    if (isEnabled()) {
      
      JTable table = (JTable) component;
      int row = table.getSelectedRow();
      try {
        SvnTableRow tableRow = (SvnTableRow) table.getModel().getValueAt(row, 0);
        // The displayed rev is always a normal revision.
        fileUrl = getEntryUrl(tableRow);
        revision = SVNRevision.create(tableRow.getLogEntry().getRevision());

        AnnotateDialog dialog = AnnotateDialog.getInstance();
        // Since 'D' rows are disabled, no revision decrement is needed: a row at revision 42
        // passes 42 for all four revision arguments of the dialog.
        dialog.showDialog(fileUrl, revision, revision, revision, revision, svnClient);

        // Only a dialog result of 1 starts the task; the request takes its start and end revisions
        // and options from the dialog, and its URL and peg revision from the row.
        if (dialog.getResult() == 1) {
          annotationTask = new AnnotationTask(
              new AnnotationRequest(fileUrl, revision, dialog.getStartRevision(), dialog.getEndRevision(), dialog.getOptions()), 
              false,
              svnClient.getOperations(),
              annotationListener, svnClient.getViewManager().getProgressListener(), svnClient.getConsole());
          
          svnClient.getTaskExecutor().execute(annotationTask, true);
        }
      }
      catch (SVNException exception) {
        // An SVNException thrown anywhere in the try block ends here: details go to the debug log
        // and the message goes to the error view.
        if (logger.isDebugEnabled()) {
          logger.debug(exception.getMessage(), exception);
        }
        svnClient.getViewManager().showError(exception.getMessage());
      }
    }
  }
}
