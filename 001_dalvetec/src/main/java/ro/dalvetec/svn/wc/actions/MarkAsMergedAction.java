package ro.dalvetec.svn.wc.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.targets.SvnTarget;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.wc.NodeStatusFlags;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.ui.Icons;

/**
 * Mark the selected target as merged.
 */
public class MarkAsMergedAction extends AbstractSvnAction {

	/**
	 * Constructor.
	 * 
	 * @param svnContext Context.
	 * @param component The component.
	 * @param treeKind The tree kind.
	 */
	public MarkAsMergedAction(SVNContext svnContext, JComponent component, int treeKind) {
		super(
			Messages.getString("Mark_as_merged"), null, //$NON-NLS-1$
			Icons.getIcon("/images/SVNMarkAsMerged16.png"), svnContext, //$NON-NLS-1$
			component, treeKind, "Mark_as_merged", "Working_copy"); //$NON-NLS-1$
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#onActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected void onActionPerformed(ActionEvent e) {
		updateEnabled();
		if (isEnabled()) {
			doMarkMerged(true);
		}
	}

	/**
	 * Mark the selected items as merged.
	 * 
	 * @param delegateOperation Flag forwarded to the mark as merged operation.
	 */
	private void doMarkMerged(boolean delegateOperation) {
		// This assumes getSelectedNodes returns a non-null array. When the action is enabled,
		// updateEnabled has already checked that.
		SyncTreeNode[] nodeMarkAsMerged = getSelectedNodes();
		SvnTarget[] selectedItems = new SvnTarget[nodeMarkAsMerged.length];
		for (int i = 0; i < nodeMarkAsMerged.length; i++) {
		    // Each target is built from the node's status, not just its file.
		    selectedItems[i] = new SvnTarget(nodeMarkAsMerged[i].getStatus());
		}
		svnContext.getOperations().markAsMerged(selectedItems, delegateOperation);
	}

	/**
	 * Mark the selected items as merged with the operation flag set to <code>false</code>.
	 */
	public void markMerged() {
		// This entry point passes false to the operation, while the menu action passes true.
		doMarkMerged(false);
	}

	/**
	 * Verify if a node can be marked as merged.
	 * 
	 * @param node The node to test.
	 * @return If a node can be marked as merged.
	 */
	private boolean isMarkable(SyncTreeNode node) {
		// A node is markable only if its status flags allow it, its content and properties are not
		// conflicted, it is neither name-conflicted nor obstructed, and it is not a directory.
		boolean markable = true;
		FileStatus localFileStatus = node.getStatus().getLocalFileStatus();
		if (!NodeStatusFlags.canMarkAsMerged(node.getStatusFlags()) ||
				localFileStatus == FileStatus.STATUS_CONFLICTED ||
				node.getStatus().getLocalPropertiesStatus() == FileStatus.STATUS_CONFLICTED ||
				localFileStatus == FileStatus.STATUS_NAME_CONFLICT ||
				localFileStatus == FileStatus.STATUS_OBSTRUCTED) {
			
			return false;
		} else if (node.getStatus().isDirectory()) {
			markable = false;
		}
		return markable;
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#updateEnabled()
	 */
	@Override
	public void updateEnabled() {
		boolean enableAction = !actionsDisabled;
		if (enableAction) {
			SyncTreeNode[] selectedNodes = getSelectedNodes();
			enableAction =  selectedNodes != null;
			if (enableAction) {
				// Every selected node must be markable. An empty, non-null selection leaves the
				// action enabled.
				for (int i = 0; i < selectedNodes.length; i++) {
					if (!isMarkable(selectedNodes[i])) {
						enableAction = false;
						break;
					}
				}
			}
		}
		setEnabled(enableAction);
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#createModel()
	 */
	@Override
	public SvnActionId createModel() {
		return SvnActionId.ACTION_WC_MARK_AS_MERGED_ID;
	}
}
