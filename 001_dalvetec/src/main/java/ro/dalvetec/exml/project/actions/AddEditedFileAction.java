/*
 * Adds the document open in the selected editor to the project tree. The action is enabled only
 * while an editor is selected and the tree selection flags match one of a fixed set of values or
 * bit combinations.
 */
package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;
import java.net.URL;

import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.ui.Icons;

/**
 * Add edited file action.
 *
 */
public class AddEditedFileAction extends ProjectAction {

	/**
	 * Constructor.
	 * 
	 * @param projectView The project view.
	 */
	public AddEditedFileAction(final ProjectView projectView) {
		super(
				projectView, 
				"Add_edited_file", //$NON-NLS-1$
				Icons.getIcon("/images/AddSelectedFile20.gif"), //$NON-NLS-1$
				Icons.getIcon("/images/AddSelectedFile16.png")); //$NON-NLS-1$
	}

	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
    protected void performAction(ActionEvent e) {
		URL projectURL =  
			projectView.getProjectManager().getEditorProjectHost().getSelectedURL(true);
		// A null URL means there is no editor location to add, so no node is created.
		if(projectURL != null){
			// The single URL is wrapped in an array because createNodesForUrls takes a batch of
			// URLs.
			projectView.createNodesForUrls(new URL[]{projectURL}, null);
		}
	}

	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#isApplicable(int)
	 */
	@Override
    public boolean isApplicable(int flags) {
		boolean applicable = false;
		// With no selected editor there is nothing to add, so the action stays disabled whatever
		// the flags are.
		if (projectView.getProjectManager().getEditorProjectHost().getSelectedEditor() == null) {
			return applicable;
		}
		// These are exact matches, so 65 with an extra bit set, such as 67, is not accepted here
		// and falls through to the bitmask test.
		if (flags == 65) {
			applicable = true;
		} else if (flags == 68) {
			applicable = true;
		} else if (flags == 66) {
			applicable = true;
		} else if (flags == 192) {
			applicable = true;
		} else if ((flags & 0x40) != 0
					&& (flags & 4) != 0
					&& (flags & 0x100) != 0 ) {
			// This is reached only when bits 0x40, 0x4 and 0x100 are all set. For example, 324
			// (0x144) lands here, while 69 (0x45) lacks 0x100 and stays false.
			applicable = true;
		}
		return applicable;
	}
}
