package ro.dalvetec.svn.wc.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;

import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.util.ConflictUtil;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Edit conflict from the working copy panel.
 */
public class EditConflictAction extends AbstractSvnAction {

	/**
	 * Logger for logging.
	 */
	private static final Logger log = LoggerFactory.getLogger(EditConflictAction.class.getName());

	/**
	 * Constructor.
	 * 
	 * @param svnContext Context.
	 * @param component The working copy tree component.
	 * @param treeKind The tree kind.
	 */
	public EditConflictAction(SVNContext svnContext, JComponent component, int treeKind) {
		super(
			Messages.getString("Edit_conflict") + "...", null, null, svnContext, //$NON-NLS-1$ //$NON-NLS-2$
			component, treeKind, "Edit_conflict", "Working_copy"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#onActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected void onActionPerformed(ActionEvent e) {
		// The enabled state is checked again inside doEditConflict, not here.
		doEditConflict(true);
	}

	/**
	 * Perform edit conflict action.
	 * 
	 * @param delegateOperation Not used.
	 */
	private void doEditConflict(boolean delegateOperation) {
		// The action enabled state must be updated before invoke this action method
		updateEnabled();
		if (isEnabled()) {
			// Get the selected nodes
			SyncTreeNode[] selectedNodes = getSelectedNodes();
			// Only one conflicted node is handled at a time. updateEnabled already requires this.
			if (selectedNodes != null && selectedNodes.length == 1) {
				try {
					if (selectedNodes[0].getStatus().getTreeConflictDescription() == null) {
						// Content conflict
						File baseFile = selectedNodes[0].getStatus().getConflictOldFile();
						File workingFile = selectedNodes[0].getStatus().getConflictWrkFile();
						File repositoryFile = selectedNodes[0].getStatus().getConflictNewFile();

						boolean supportedContent = MimeTypeUtil.isSupportedFile(selectedNodes[0].getFile().getName());

						// Try to unlock the current file
						boolean isDocumentOpenAndUnlockedIfNotModified = false;
						File currentFile = selectedNodes[0].getStatus().getFile();
						// If the editor does not support the content, the file is only processed
						// when it is open or can be unlocked. Otherwise no conflict editor is
						// opened.
						if (!supportedContent) {
							isDocumentOpenAndUnlockedIfNotModified =
								FileSelectionChecker.getInstance().
									openIfOpenedWithCorrectUrlOrTryToUnlockIfUnmodified(selectedNodes[0].getFile());
						} else {
							// If the content is supported by the editor just overwrite it with your version
							SVNFileUtil.copyFile(workingFile, currentFile, true);
						}
						if (isDocumentOpenAndUnlockedIfNotModified) {
							boolean copyFromWorkingFile = false;
							// Files that are not text need a confirmation before copying. The copy
							// happens only when the answer is not 0.
							if (!ConflictUtil.isTextFile(currentFile)) {
								copyFromWorkingFile = true;
							}

							if (copyFromWorkingFile) {
								// Ask before overwriting a file that is not text
								if (ErrorDisplay.showQuestion(
										Messages.getString("Continue_editing_conflict"), //$NON-NLS-1$
										0) != 0) {
									SVNFileUtil.copyFile(workingFile, currentFile, true);
								}
							} else {
								SVNFileUtil.copyFile(workingFile, currentFile, true);
							}
						}

						if (supportedContent || isDocumentOpenAndUnlockedIfNotModified) {
							String yourAuthor = null;
							// If there is a valid repository conflict file, the author comes from
							// it. Otherwise the node's last changed author is used.
							if (ConflictUtil.isValidFile(repositoryFile)) {
								// Get author name from your repository copy
								if (svnContext != null) {
									yourAuthor = ConflictUtil.getAuthor(
											svnContext.getOperations(), selectedNodes[0].getFile(), repositoryFile);
								}
							} else {
								// Get the author of the last change to the node.
								yourAuthor = selectedNodes[0].getStatus().getLastChangedAuthor();
							}

							svnContext.getConflictManager().editConflict(currentFile, baseFile, repositoryFile, yourAuthor, true);
						}
					} else {
						// Tree conflict
						TreeConflictHandler.getInstance().editTreeConflict(svnContext, selectedNodes[0]);
					}
				} catch (SVNException e) {
					// Log it and don't perform the action.
					log.error(e.getMessage(), e);
					// An SVN failure stops the action after logging it and showing the error.
					// Files copied earlier are not restored.
					String message = 
						Messages.getString("Operation_failed") + //$NON-NLS-1$
						": " + e; //$NON-NLS-1$
					ErrorDisplay.showErrorMessage(message, JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#updateEnabled()
	 */
	@Override
	public final void updateEnabled() {
		boolean enableAction = !actionsDisabled;
		if (enableAction) {
			SyncTreeNode[] selectedNodes = getSelectedNodes();
			// Only a single conflicted node is accepted. A directory qualifies only when it has a
			// tree conflict.
			enableAction =  selectedNodes != null && selectedNodes.length == 1 &&
					selectedNodes[0].getStatus().getLocalFileStatus() == FileStatus.STATUS_CONFLICTED &&
					(
							!selectedNodes[0].getStatus().isDirectory() ||
							selectedNodes[0].getStatus().getTreeConflictDescription() != null);
		}
		setEnabled(enableAction);
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#createModel()
	 */
	@Override
	public SvnActionId createModel() {
		return SvnActionId.ACTION_WC_EDIT_CONFLICT_ID;
	}
}
