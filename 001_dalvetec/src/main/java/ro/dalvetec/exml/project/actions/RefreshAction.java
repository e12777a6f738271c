/*
 * Collapses the selected project tree paths. When a URL is selected and the first selected path
 * holds only the root, it passes that URL's canonical file to isProjectFile.
 */
package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.ui.Icons;

/**
 * Refresh project tree.
 *
 */
public class RefreshAction extends ProjectAction {

	/**
	 * The constructor.
	 * 
	 * @param projectView The project view.
	 */
	public RefreshAction(final ProjectView projectView) {
		super(
			projectView,
			translator.getString("Refresh"), //$NON-NLS-1$
			Icons.getIcon("/images/Refresh16.png"), //$NON-NLS-1$
			"Refresh"); //$NON-NLS-1$
	}

	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
    protected void performAction(ActionEvent e) {
		// isApplicable always returns true, so this guard never blocks, whatever item count it is
		// given.
		if (isApplicable(projectView.getItemCount())) {
			TreePath[] paths = projectView.getProjectOptions().getSelectionPaths();
			projectView.collapseItems(paths);
			if (projectView.getSelectedUrl() != null) {
				// A path count of 1 means the first selected path consists of the root node alone.
				if (paths[0].getPathCount() == 1) {
					projectView.isProjectFile(URLUtil.getCanonicalFileFromFileUrl(projectView.getSelectedUrl()));
				}
			}
		}
	}

	/**
	 *  @see ro.dalvetec.exml.project.actions.ProjectAction#isApplicable(int)
	 */
	@Override
    public boolean isApplicable(int flags) {
		return true;
	}
	
}
