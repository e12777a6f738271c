/*
 * Updates the selected working copy items to a revision and depth the user chooses. updateEnabled
 * accepts any non-null selection except one made only of obstructed or name-conflicted nodes.
 * doUpdate picks a reference node, reads its repository info to fill in UpdateRevisionDialog and,
 * when the dialog returns 1, sends every selected node except name-conflicted ones to the update
 * operation with the chosen revision and depth. onActionPerformed runs it with the delegate flag
 * true and skips it while the operations are busy; update() runs it with false.
 */
package ro.dalvetec.svn.wc.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.targets.SvnTarget;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.util.TreeNodeUtil;
import ro.dalvetec.svn.wc.WorkingCopyUtil;
import ro.dalvetec.svn.wc.status.FileStatus;

/**
 * Update to revision or HEAD and depth action.
 */
public class UpdateToRevisionDepthAction extends AbstractSvnAction {

	/**
	 * Logger for logging.
	 */
	private static final Logger log = LoggerFactory.getLogger(UpdateToRevisionDepthAction.class.getName());

	/**
	 * Constructor.
	 * 
	 * @param svnContext Context.
	 * @param component The working copy tree component.
	 * @param treeKind The tree kind.
	 */
	public UpdateToRevisionDepthAction(SVNContext svnContext, JComponent component, int treeKind) {
		super(
			Messages.getString("Update_to_revision_and_depth") + "...", null, null, svnContext, //$NON-NLS-1$ //$NON-NLS-2$
			component, treeKind, "Update_to_revision_and_depth", "Working_copy"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#createModel()
	 */
	@Override
	public SvnActionId createModel() {
		return SvnActionId.ACTION_WC_UPDATE_TO_REVISION_DEPTH_ID;
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#updateEnabled()
	 */
	@Override
	public void updateEnabled() {
		boolean enableAction = !actionsDisabled;
		if (enableAction) {
			SyncTreeNode[] selectedNodes = getSelectedNodes();
			// allCase starts true, so an empty array leaves the action disabled; it turns false at
			// the first node that is neither obstructed nor name-conflicted. For example,
			// obstructed plus modified enables the action, while two obstructed nodes disable it.
			boolean allCase = true;
			if (selectedNodes != null) {
				for (int i = 0; i < selectedNodes.length; i++) {
					if (selectedNodes[i].getStatus().getLocalFileStatus() != FileStatus.STATUS_OBSTRUCTED
							&& selectedNodes[i].getStatus().getLocalFileStatus() != FileStatus.STATUS_NAME_CONFLICT) {
						allCase = false;
						break;
					}
				}
			}
			enableAction = selectedNodes != null && !allCase;
		}
		setEnabled(enableAction);
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#onActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected void onActionPerformed(ActionEvent e) {
		updateEnabled();
		if (isEnabled() && !WorkingCopyUtil.isBusy(svnContext.getOperations())) {
			doUpdate(true);
		}
	}

	/**
	 * Perform update action.
	 * 
	 * @param delegateOperation Flag forwarded to the update operation.
	 */
	private void doUpdate(boolean delegateOperation) {
		SyncTreeNode[] updateNodes = collectSelectedNodes(true);
		if (updateNodes.length > 0) {
			// A selection with unsupported nodes ends here with a notification, and no dialog is
			// shown.
			if(TreeNodeUtil.hasUnsupportedNodes(updateNodes, false)) {
				notifyUnsupportedSelection();
			} else {
				File commonAncestor = null;
				SVNRevision dialogRevision = SVNRevision.HEAD;
				SVNRevision dialogLastChangedRevision = SVNRevision.HEAD;
				// With one node, the dialog revisions come from that node's status, unless it is
				// unversioned, added or name-conflicted; then they stay HEAD and a null path goes
				// to the dialog.
				if (updateNodes.length == 1) {
					if (updateNodes[0].getStatus().getLocalFileStatus() != FileStatus.STATUS_UNVERSIONED
							&& updateNodes[0].getStatus().getLocalFileStatus() != FileStatus.STATUS_ADDED
							&& updateNodes[0].getStatus().getLocalFileStatus() != FileStatus.STATUS_NAME_CONFLICT) {
						commonAncestor = updateNodes[0].getFile();
						dialogRevision = updateNodes[0].getStatus().getSVNRevision();
						dialogLastChangedRevision = updateNodes[0].getStatus().getLastChangedSVNRevision();
					}
				} else {
					// With several nodes, the first node that is not unversioned, added or
					// name-conflicted becomes commonAncestor, and the dialog revisions stay HEAD
					// unless the root URL fallback below replaces them.
					for (int i = 0; i < updateNodes.length; i++) {
						if (updateNodes[i].getStatus().getLocalFileStatus() != FileStatus.STATUS_UNVERSIONED
								&& updateNodes[i].getStatus().getLocalFileStatus() != FileStatus.STATUS_ADDED
								&& updateNodes[i].getStatus().getLocalFileStatus() != FileStatus.STATUS_NAME_CONFLICT) {
							commonAncestor = updateNodes[i].getFile();
							break;
						}
					}
				}

				// Get url(s) for the selected path(s)
				SVNURL repositoryRoot = null;
				if (commonAncestor != null) {
					try {
						// When only one node is selected use its own URL
						SVNInfo commonAncestorInfo = getInfo(commonAncestor);
						// One node uses its own URL and revision. Several nodes use the repository
						// root URL, falling back to the node's URL and revision when the root is
						// null.
						if (updateNodes.length == 1) {
							repositoryRoot = commonAncestorInfo.getURL();
							dialogRevision = commonAncestorInfo.getRevision();
						} else {
							// get the root URL
							repositoryRoot = commonAncestorInfo.getRepositoryRootURL();
							if (repositoryRoot == null) {
								repositoryRoot =  commonAncestorInfo.getURL();
								dialogRevision = commonAncestorInfo.getRevision();
							}
						}
					} catch (Exception e) {
						// A failed info lookup is only logged; the dialog still opens, with a null
						// URL.
						log.warn("Error when get repository root URL " + e); //$NON-NLS-1$
					}
				}

				// Display the update dialog
				UpdateRevisionDialog dialog = UpdateRevisionDialog.getInstance();
				dialog.showDialog(
						commonAncestor, repositoryRoot,
						dialogRevision, dialogLastChangedRevision,
						svnContext);

				if (dialog.getResult() == 1) {
					// User press Ok
					SVNRevision revision = SVNRevision.UNDEFINED;
					// If the typed revision cannot be parsed, a warning is logged and UNDEFINED is
					// passed to the update.
					try {
						revision = dialog.getRevision();
					} catch (ro.dalvetec.basic.util.NumberFormatException e) {
						log.warn(e.getMessage(), e);
					}
					SVNDepth updateDepth = dialog.getDepth();
					ArrayList updateTargets = new ArrayList();

					for (int i = 0; i < updateNodes.length; i++) {
						// Name-conflicted nodes are left out, so the target array can be shorter
						// than the selection, or even empty.
						if (updateNodes[i].getStatus().getLocalFileStatus() == FileStatus.STATUS_NAME_CONFLICT) {
							continue;
						}
						updateTargets.add(new SvnTarget(updateNodes[i].getFile(), revision));
					}

					svnContext.getOperations().update(
							(SvnTarget[]) updateTargets.toArray(new SvnTarget[updateTargets.size()]),
							updateDepth,
							delegateOperation, 0);
				}
			}
		}
	}

	/**
	 * Update to revision/depth or HEAD with the operation flag set to <code>false</code>.
	 */
	public void update() {
		doUpdate(false);
	}

}
