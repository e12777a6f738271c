/*
 * Opens one selected project file or folder in the SVN client window. isApplicable enables the
 * action for a single selected file when bit 0x40 is set, and performAction re-reads the selection
 * and hands that one file to openInSvnClient. openInSvnClient opens versioned paths or known
 * working copies directly, and asks the user to confirm before revealing anything else.
 */
package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.svn.SVNMainFrame;
import ro.dalvetec.svn.wc.WorkingCopyItem;
import ro.dalvetec.svn.wc.manager.WorkingCopyManager;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Open selected file in SVN client.
 */
public class OpenInSvnClientAction extends ProjectAction {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OpenInSvnClientAction.class.getName());

  /**
   * Constructor.
   * 
   * @param projectView The project view.
   */
  public OpenInSvnClientAction(final ProjectView projectView) {
    // The action id and the translated label share the key Open_in_SVN_client.
    super(
        projectView, 
        "Open_in_SVN_client",
        translator.getString("Open_in_SVN_client"), //$NON-NLS-1$
        null,
        Icons.getIcon("/images/SyncroSVNClient16.png"), //$NON-NLS-1$
        true);
  }

  /**
   * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    File[] selectedFiles = projectView.getSelectedFiles();
    // A selection of no files or of several files is ignored, matching the single-file rule in
    // isApplicable.
    if ((selectedFiles != null) && (selectedFiles.length == 1)) {
      openInSvnClient(selectedFiles[0]);
    }
  }

  /**
   * @see ro.dalvetec.exml.project.actions.ProjectAction#isApplicable(int)
   */
  @Override
  public boolean isApplicable(int flags) {
    boolean applicable = false;
    // The selection is only queried when bit 0x40 is set; otherwise the action stays disabled.
    if (((flags & 0x40) != 0) && (flags & 1 & 4) == 0) {
      File[] selectedFiles = projectView.getSelectedFiles();
      // A null array disables the action, and so do two selected files; exactly one is required.
      applicable = (selectedFiles != null) && (selectedFiles.length == 1);
    }

    return applicable;
  }

  /**
   * Open the required file in the SVN client.
   * 
   * @param selectedFile The selected file.
   */
  private void openInSvnClient(File selectedFile) {
    boolean selectedFileIsWCRoot = false;
    // A file that does not exist skips the versioned-directory check and goes straight to the
    // working-copy lookup.
    if (selectedFile.exists()) {
      File checkFile = selectedFile;
      // For a regular file the parent directory is checked, because the SVNKit check works on
      // directories.
      if (selectedFile.isFile()) {
        checkFile = selectedFile.getParentFile();
      }
      selectedFileIsWCRoot = SVNWCUtil.isVersionedDirectory(checkFile);
    }

    if (selectedFileIsWCRoot) {
      // A path whose directory is versioned is opened at once, with no prompt.
      SVNMainFrame.getInstance(projectView.getProjectManager()).openPath(selectedFile, true);
    } else {
      // Otherwise the configured working-copies list is searched, and a matching item means no
      // confirmation is needed.
      WorkingCopyItem[] currentWorkingCopies = (WorkingCopyItem[]) Options.getInstance()
          .getObjectArrayProperty("version-control.svn.working-copies.items", WorkingCopyItem.class);
      WorkingCopyItem wcItem = WorkingCopyManager.findItem(Arrays.asList(currentWorkingCopies), selectedFile);
      boolean hideDialog = wcItem != null;
      if (!hideDialog) {
        // As a fallback, SVNKit searches for a working-copy root. A failure here is only logged at
        // debug level and leaves hideDialog false, so the user is asked.
        try {
          File wcRoot = SVNWCUtil.getWorkingCopyRoot(selectedFile, false);
          hideDialog = wcRoot != null;
        } catch (SVNException e) {
          if (logger.isDebugEnabled()) {
            logger.debug("Unable to detect working copy root for: '" + selectedFile + "'", e);
          }
        }
      }

      // The file belongs to a known working copy, found either in the list or by SVNKit, so it is
      // opened without confirmation.
      if (hideDialog) {
        SVNMainFrame.getInstance(projectView.getProjectManager().getEditorProjectHost()).openPath(selectedFile, true);
      } else {
        // No item found in the working copies list, ask the user for confirmation
        boolean isSvnClientVisible = SVNMainFrame.isAvailable() && SVNMainFrame.getInstance(null).isVisible();
        // 1. Create warning notification
        StringBuilder warningText = new StringBuilder(translator.getString("Svn_unversioned_resource_warning"));
        // 2. Create question
        if (isSvnClientVisible) {
          // When the client is already showing, the question only asks whether to continue;
          // otherwise it asks whether to open the client anyway.
          warningText.append("\n").append(translator.getString("Do_you_want_to_continue"));
        } else {
          warningText.append("\n").append(translator.getString("Svn_open_svn_client_anyway_question"));
        }
        // The path is revealed only when the answer is Yes. Any other answer leaves the
        // client untouched.
        if (ErrorDisplay.showConfirm(warningText.toString(), translator.getString("Warning"), 
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
          // 3. Reveal resource in SVN client
          SVNMainFrame.getInstance(projectView.getProjectManager().getEditorProjectHost()).openPath(selectedFile, true);
        }
      }
    }
  }
}
