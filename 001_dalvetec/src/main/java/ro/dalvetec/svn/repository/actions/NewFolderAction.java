/*
 * Creates a folder under the single selected repository directory and refreshes that tree path
 * when the operation reports back. performAction records the selected path in pathObjects and
 * shows the new-folder dialog. When the dialog result is 1, it asks the SVN manager to create the
 * folder with folderCreatedCallback. The callback schedules a refresh of the recorded path and
 * then clears it, so pathObjects must be set before createFolder is called.
 */
package ro.dalvetec.svn.repository.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import org.tmatesoft.svn.core.SVNException;

import ro.dalvetec.exml.StandardIcons;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.callbacks.OperationCallback;
import ro.dalvetec.svn.callbacks.OperationCallbackAdapter;
import ro.dalvetec.svn.operations.PathInfo;
import ro.dalvetec.svn.operations.PathInfoFactory;
import ro.dalvetec.svn.repository.RepositoryNode;
import ro.dalvetec.svn.repository.actions.dialogs.NewFolderDialog;
import ro.dalvetec.svn.support.ActionId;
import ro.dalvetec.svn.trees.browser.RepositoryTree;
import ro.dalvetec.ui.ClipboardUtil;

public class NewFolderAction extends RepositoryAction {

	/**
	 * Elements of the tree path selected when the folder was requested; the scheduled refresh
	 * reads them and then resets the field to null.
	 */
	private Object[] pathObjects;

	private final OperationCallback folderCreatedCallback = new OperationCallbackAdapter() {

		@Override
		public boolean statusChanged(String debugKey, int sequenceNo, boolean last) {
			// Only sequence number 0 schedules the refresh; every notification returns true.
			if (sequenceNo == 0) {
				ClipboardUtil.invokeLater(new Runnable() {

					@Override
					public void run() {
						// The refresh runs only when the view is a RepositoryTree, but pathObjects
						// is cleared in either case.
						if (view instanceof RepositoryTree) {
							((RepositoryTree) view).refreshPath(new TreePath(pathObjects));
						}
						pathObjects = null;
					}

				});
			}
			return true;
		}
	};

	public NewFolderAction(SVNContext svnContext, JComponent parent,
			int rootGroup) {
		super(messages.getString("New_folder") + "...", null, StandardIcons.getNewFolderIcon(false),
				svnContext, parent, rootGroup,  "New_folder", "File");
	}

	@Override
	public ActionId getActionId() {
		return ActionId.ACTION_REPOSITORY_NEW_FOLDER_ID;
	}

	/**
	 * Enabled only when idle with one selected node that has a repository root, is a directory and
	 * is browsed at HEAD (browsing revision -1).
	 */
	@Override
	public void updateEnabledState() {
		boolean enable = !busy;
		if (enable) {
			TreePath[] treePaths = getSelectedPaths();
			enable = treePaths != null
					&& treePaths.length == 1
					&& treePaths[0] != null
					&& treePaths[0].getLastPathComponent() != null
					&& ((RepositoryNode) treePaths[0].getLastPathComponent()).getRepositoryRoot() != null;
			if (enable) {
				RepositoryNode treeNode = (RepositoryNode) treePaths[0]
						.getLastPathComponent();
				enable = treeNode != null && treeNode.getEntry().isDirectory()
						&& treeNode.getBrowsingRevision() == -1;
			}
		}
		setEnabled(enable);
	}

	@Override
	protected void performAction(ActionEvent actionEvent) {
		updateEnabledState();
		if (isEnabled()) {
			TreePath treePath = getSelectedPaths()[0];
			pathObjects = treePath.getPath();

			PathInfoFactory treePathUtilities = new PathInfoFactory(
					context.getSvnManager());
			PathInfo pathBasisInfo = treePathUtilities
					.create(new RepositoryNode[] { (RepositoryNode) treePath
							.getLastPathComponent() });
			NewFolderDialog dialog = NewFolderDialog
					.getInstance();
			dialog.showDialog(pathBasisInfo);
			if (dialog.getResult() == 1) {
				try {
					// The folder URL is the selected directory's URL with the dialog's folder name
					// appended as one more path segment.
					context.getSvnManager().createFolder(
							((RepositoryNode) treePath
										.getLastPathComponent()).getURL()
									.appendPath(dialog.getFolderName(), false), dialog.getCommitMessage(),
									folderCreatedCallback);
				} catch (SVNException ex) {
					context.getViewManager().showError(ex.getMessage());
				}
			}
		}
	}
}
