/*
 * Project-tree action that is always enabled. When triggered, it passes the currently selected
 * tree path to the project view's setNodeRenderer with a null second argument.
 */
package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.ui.Icons;

public class NewFileAction extends ProjectAction {

	/**
	 * Constructor
	 * 
	 * @param projectView The project view.
	 */
	public NewFileAction(ProjectView projectView) {
		// The label comes from the translator key "File", and the 16-pixel icon is the only icon
		// given.
		super(
				projectView,
				"New_file", //$NON-NLS-1$
				translator.getString("File"), //$NON-NLS-1$
				null,
				Icons.getIcon("/images/New16.png"), //$NON-NLS-1$
				true);
	}
	
	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#isApplicable(int)
	 */
	@Override
    public boolean isApplicable(int flags) {
		// The action is enabled for every flag combination, including zero.
		return true;
	}

	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
    protected void performAction(ActionEvent e) {
		TreePath path = projectView.getProjectOptions().getSelectionPath();
		// With nothing selected in the tree, the action does nothing.
		if (path != null) {
			projectView.setNodeRenderer(path, null);
		}
	}

}
