/*
 * Opens the single selected repository file through the SVN context. The file must not be a
 * directory and must lie below the tree root's direct children. The node's browsing revision
 * serves as both peg and operative revision, or HEAD when the node is browsed at -1.
 */
package ro.dalvetec.svn.repository.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.repository.RepositoryNode;
import ro.dalvetec.svn.support.ActionId;

public class OpenAction extends RepositoryAction {

	public OpenAction(SVNContext svnContext, JComponent parent,
			int rootGroup) {
		super(messages.getString("Open"), svnContext, parent,
				rootGroup, "Open", "File");
	}

	/**
	 * Package-private constructor for callers in this package that need their own label and
	 * message key; the action stays in the File group.
	 */
	OpenAction(String name, SVNContext svnContext, JComponent parent,
			int rootGroup, String messagesKey) {
		super(name, svnContext, parent, rootGroup, messagesKey, "File");
	}

	@Override
	public ActionId getActionId() {
		return ActionId.ACTION_REPOSITORY_OPEN_ID;
	}

	@Override
	public void updateEnabledState() {
		boolean enable = !busy;
		if (enable) {
			TreePath treePaths[] = getSelectedPaths();
			enable = treePaths != null
					&& treePaths.length == 1
					&& treePaths[0] != null
					&& treePaths[0].getPathCount() > 2
					&& treePaths[0].getLastPathComponent() != null
					&& !((RepositoryNode) treePaths[0].getLastPathComponent()).getEntry()
							.isDirectory();
		}
		setEnabled(enable);
	}

	@Override
	protected void performAction(ActionEvent actionEvent) {
		updateEnabledState();
		if (isEnabled()) {

			RepositoryNode treeNode = ((RepositoryNode) getSelectedPaths()[0]
					.getLastPathComponent());
			// For example, a node browsed at revision 120 opens with peg and revision 120, while
			// one browsed at -1 opens at HEAD.
			SVNRevision peg = SVNRevision.HEAD;
			if (treeNode.getBrowsingRevision() != -1) {
				peg = SVNRevision.create(treeNode
						.getBrowsingRevision());
			}
			try {
				context.openFile(treeNode.getURL(),
						peg, peg, null);
			} catch (SVNException e) {
				context.getViewManager().showError(e.getMessage());
			}
		}
	}
}
