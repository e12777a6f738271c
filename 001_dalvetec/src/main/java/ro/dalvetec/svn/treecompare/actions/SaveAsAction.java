package ro.dalvetec.svn.treecompare.actions;

import java.awt.event.ActionEvent;
import java.io.File;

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
import ro.dalvetec.svn.util.SvnFileUtil;
import ro.dalvetec.svn.util.SvnPathUtil;

/**
 * Implements the enabling/disabling and execution of
 * the 'save as' action.
 *  
 *
 */
public class SaveAsAction extends TreeEntryAction {

  /**
   * The file where the selected entry will be saved 
   * by this action.
   */
  private File targetFile;

  /**
   * Constructor for save as action.
   * 
   * @param repositoryUrlProvider Provides a repository url for a tree entry.
   * @param svnClient The SVN client reference
   * @param component The client component that receive this action
   * @param hints Action hints
   */
  public SaveAsAction(RepositoryUrlProvider repositoryUrlProvider, SVNContext svnClient, 
      JComponent component, int hints) {
    super(repositoryUrlProvider, messages.getString("File_Save_As") + "...", null, null, svnClient, component, hints, 
        "File_Save_As", "File");
  }

  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#createModel()
   */
  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_TREECOMPARE_SAVE_AS_ID;
  }
  
  /**
   * @see ro.dalvetec.svn.action.AbstractSvnAction#runAction()
   */
  @Override
  public void runAction() {
    // Enabled only when exactly one row is selected and it is not a directory, and the action is
    // not running.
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
    // If this disables the action, the finally block below is never reached, so a target set
    // through setTargetFile is kept for the next run.
    runAction();
    if (isEnabled()) {
      try {
        JTable table = (JTable) component;
        SvnTableRow row = (SvnTableRow) table.getModel().getValueAt(table.getSelectedRow(), 0);
        SVNURL url = getEntryUrl(row);
        
        // If the target file is null (not set previously) ask the user to select
        // the destination file.
        if (targetFile == null) {
          // The chooser suggests the file name of the changed path.
          targetFile = SvnFileUtil.chooseSaveFile(SvnPathUtil.getFileName(row.getChangedPath()));
        }
        // If the target file was not chosen (via setTargetFile or from the 
        // SaveAs dialog) don't start the save process.
        if (targetFile != null) {
          long pegRevisionNumber = row.getLogEntry().getRevision();
          if (row.getChangedPath().getType() == 'D') {
            // For example, a file deleted in r200 is saved from r199.
            pegRevisionNumber--;
          }
          // The peg revision is the revision in which the file
          // can be accessed.
          SVNRevision pegRevision = SVNRevision.create(pegRevisionNumber);
          svnClient.getOperations().saveFile(url, pegRevision, targetFile, true);
        }
      }
      catch (SVNException ex) {
        SvnErrorHandler.handle(ex);
      }
      finally {
        // The target is reset on success, failure or cancel. A target from setTargetFile therefore
        // applies to one save only, and the next run asks again.
        targetFile = null;
      }
    }
  }
  
  /**
   * Set the target file for the saving process.
   * If not set using this method, a file save dialog 
   * will be displayed.
   * <p>
   * <strong>Note:</strong> The targetFile will be set to null after the 
   * performAction was called.
   * 
   * @param targetFile The target file.
   */
  public void setTargetFile(File targetFile) {
    // A non-null value skips the file chooser on the next performAction. It is not checked for
    // existence or writability here.
    this.targetFile = targetFile;
  }
 }
