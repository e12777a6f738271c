/*
 * Lets the user branch or tag one repository node that is browsed at HEAD. updateEnabledState
 * checks the selection. branchTag takes the peg and default revisions from the node and shows the
 * shared branch/tag dialog. When the dialog result is 1, it passes the dialog's destination,
 * source revision, message and copy options to the SVN manager's createBranchTag. performAction
 * runs it with the message flag true and reports SVNException through ErrorDisplay;
 * branchTagSilently runs it with false and lets the exception reach its caller.
 */
package ro.dalvetec.svn.repository.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.operations.OperationView;
import ro.dalvetec.svn.operations.PathInfoFactory;
import ro.dalvetec.svn.repository.RepositoryNode;
import ro.dalvetec.svn.support.ActionId;
import ro.dalvetec.svn.ui.dialogs.BranchTagDialog;
import ro.dalvetec.ui.application.ErrorDisplay;

public class BranchTagAction extends RepositoryAction {

	public BranchTagAction(SVNContext svnContext, JComponent parent,
			int rootGroup) {
		super(messages.getString("Branch_tag") + "...",
				svnContext, parent, rootGroup, "Branch_tag", "Tools");
	}

	@Override
	public ActionId getActionId() {
		return ActionId.ACTION_REPOSITORY_BRANCH_TAG_ID;
	}

	/**
	 * Enabled only when idle with exactly one node selected below the tree root's direct children
	 * (path count above 2), and only if that node's browsing revision is -1, which branchTag maps
	 * to HEAD.
	 */
	@Override
	public void updateEnabledState() {
		boolean enable = !busy;
		if (enable) {
			TreePath treePaths[] = getSelectedPaths();
			enable = treePaths != null
					&& treePaths.length == 1
					&& treePaths[0] != null
					&& treePaths[0].getPathCount() > 2
					&& ((RepositoryNode) treePaths[0].getLastPathComponent())
							.getBrowsingRevision() == -1;
		}
		setEnabled(enable);
	}

	@Override
	protected void performAction(ActionEvent actionEvent) {
		updateEnabledState();
		if (isEnabled()) {
			try {
				branchTag(true);
			} catch (SVNException ex) {
				ErrorDisplay.showMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Checks the enabled state again here because branchTagSilently reaches this method without
	 * going through performAction.
	 */
	private void branchTag(boolean withMessage) throws SVNException {
		updateEnabledState();
		if (isEnabled()) {
			TreePath treePaths[] = getSelectedPaths();
			if (treePaths != null && treePaths.length == 1) {

				RepositoryNode treeNode = (RepositoryNode) treePaths[0]
						.getLastPathComponent();

				long browsingRevision = treeNode.getBrowsingRevision();
				SVNRevision pegRevision = browsingRevision == -1 ? SVNRevision.HEAD
						: SVNRevision.create(browsingRevision);
				SVNRevision defaultRevision = SVNRevision.create(treeNode
						.getEntry().getRevision());
				// When the entry's revision gives the undefined revision, the peg revision is used
				// as the dialog's default instead.
				if (defaultRevision == SVNRevision.UNDEFINED) {
					defaultRevision = pegRevision;
				}
				BranchTagDialog dialog = BranchTagDialog.getInstance();
				dialog.showDialog(context, null,
						treeNode.getURL(), pegRevision,
						pegRevision, defaultRevision,
						treeNode.getURL(), new PathInfoFactory(
								context.getSvnManager()).create(new RepositoryNode[] { treeNode }),
						(byte) 2);
				if (dialog.getResult() == 1) {
					try {
						SVNURL toSVNURL = dialog.getDestinationURL();
						String toUrl = toSVNURL.toDecodedString();
						String uuid = null;
						if (toUrl.startsWith(treeNode
								.getUserDefinedRepositoryRoot())) {
							uuid = toUrl.substring(treeNode
									.getUserDefinedRepositoryRoot().length() + 1);
							if (uuid.lastIndexOf('/') != -1) {
								uuid = uuid.substring(0, uuid.lastIndexOf('/'));
							}
						}

						context.getSvnManager().createBranchTag(
								treeNode.getRepositoryRoot(),
								treeNode.getURL(),
								pegRevision,
								dialog.getSourceRevision(), toSVNURL,
								dialog.getCommitMessage(), treeNode.getEntry(),
								dialog.getCopyOptions(), uuid,
								(OperationView) view, withMessage);

					} catch (SVNException e) {
						// Any SVNException from reading the destination through createBranchTag is
						// shown under the malformed-destination message and does not reach
						// performAction.
						ErrorDisplay.showMessage(
								messages.getString("Malformed_destination_URL")
										+ ": " + e.getMessage(),
								0);
					}
				}
			}
		}
	}

	public void branchTagSilently() throws SVNException {
		branchTag(false);
	}
}
