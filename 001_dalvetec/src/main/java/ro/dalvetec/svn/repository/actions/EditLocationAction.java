/*
 * Edits a repository root chosen in the tree. Only a node directly below the tree root (path count
 * exactly 2) enables the action. performAction brings up the Repositories view and opens the
 * shared location dialog on that root's current settings. An accepted result is written into the
 * repository model and the repository locations are then saved.
 */
package ro.dalvetec.svn.repository.actions;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.repository.RepositoryLocationDialog;
import ro.dalvetec.svn.repository.RepositoryRootNode;
import ro.dalvetec.svn.repository.RepositoryRootPO;
import ro.dalvetec.svn.support.ActionId;
import ro.dalvetec.ui.Icons;

public class EditLocationAction extends RepositoryAction {

	public EditLocationAction(SVNContext svnContext, JComponent parent,
			int rootGroup) {
		super(messages
				.getString("Edit_repository_location") + "...",
				null, Icons.getIcon("/images/SVNEditRepository16.gif"),
				svnContext, parent, rootGroup, "Edit_repository_location",
				"Repository");
	}

	@Override
	public ActionId getActionId() {
		return ActionId.ACTION_REPOSITORY_EDIT_LOCATION_ID;
	}

	@Override
	public void updateEnabledState() {
		boolean enable = !busy;
		if (enable) {
			TreePath[] treePaths = getSelectedPaths();
			enable = treePaths != null
					&& treePaths.length == 1
					&& treePaths[0] != null
					&& treePaths[0].getPathCount() == 2;
		}
		setEnabled(enable);
	}

	@Override
	protected void performAction(ActionEvent actionEvent) {
		updateEnabledState();
		if (isEnabled()) {
			context.getViewManager().showView("Repositories");

			// Nodes at path count 2 are cast to RepositoryRootNode here, which is why
			// updateEnabledState accepts no other depth.
			RepositoryRootNode rootGroup = (RepositoryRootNode) getSelectedPaths()[0]
					.getLastPathComponent();

			RepositoryLocationDialog dialog = RepositoryLocationDialog.getInstance();
			dialog.showDialog(rootGroup.getRepositoryRoot(), context);
			if (dialog.getResult() == 1) {

				RepositoryRootPO po = dialog.getRepositoryRoot();
				// A result of 1 with a null root object changes nothing; otherwise the model is
				// updated before the locations are saved.
				if (po != null) {
					context.getRepositoryModel()
							.updateRepositoryRoot(rootGroup, po);
					context.getSvnManager()
							.saveRepositoryLocations();
				}
			}
		}
	}
}
