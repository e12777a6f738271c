/*
 * Refreshes the single selected node of the repository tree by passing its tree path to the
 * repository model.
 */
package ro.dalvetec.svn.repository.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.support.ActionId;
import ro.dalvetec.ui.Icons;

public class RefreshAction extends RepositoryAction {

	public RefreshAction(SVNContext svnContext, JComponent parent,
			int rootGroup) {
		super(messages.getString("Refresh"),
				null, Icons.getIcon("/images/SVNRefresh16.png"),
				svnContext, parent, rootGroup, "Refresh", "Repository");
	}

	@Override
	public ActionId getActionId() {
		return ActionId.ACTION_REPOSITORY_REFRESH_ID;
	}

	@Override
	public void updateEnabledState() {
		boolean enable = !busy;
		if (enable) {

			TreePath treePaths[] = getSelectedPaths();
			// A path count above 1 excludes the tree root itself; repository roots and everything
			// below them qualify.
			enable = treePaths != null && treePaths.length == 1
					&& treePaths[0] != null && treePaths[0].getPathCount() > 1;
		}
		setEnabled(enable);
	}

	@Override
	protected void performAction(ActionEvent actionEvent) {
		updateEnabledState();
		if (isEnabled()) {

			context.getRepositoryModel().refresh(getSelectedPaths()[0]);
		}
	}
}
