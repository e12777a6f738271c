/*
 * Project-tree action enabled when bit 0x40 is set together with bit 8 or bit 2. Triggering it
 * asks the project view to refresh its display.
 */
package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.ui.Icons;

/**
 * Properties action.
 */
public class PropertiesAction extends ProjectAction {

	/**
	 * The constructor
	 * 
	 * @param projectView The project view.
	 */
	public PropertiesAction(final ProjectView projectView) {
		super(
			projectView, 
			"Properties",  //$NON-NLS-1$
			null,
			Icons.getIcon("/images/DockableFrameProperties16.png")); //$NON-NLS-1$
	}


	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#isApplicable(int)
	 */
	@Override
    public boolean isApplicable(int flags) {
		// For example, 72 (0x48) and 66 (0x42) are applicable, while 64 alone is not, and neither
		// is 10, because it lacks 0x40.
		if ((flags & 0x40) == 64) {
			if (((flags & 8) == 8)
				|| ((flags & 2) == 2)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
    protected void performAction(ActionEvent e) {
		projectView.refreshDisplay();
	}
	
}
