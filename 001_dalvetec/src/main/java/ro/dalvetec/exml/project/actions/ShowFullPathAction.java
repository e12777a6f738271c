/*
 * Toggles whether the project tree shows full paths. Each run reads the current setting from the
 * tree's renderer, applies the opposite style and then repaints the tree.
 */
package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.tree.TreeCellRenderer;

import ro.dalvetec.exml.project.ProjectTree;
import ro.dalvetec.exml.project.ProjectTreeCellRenderer;
import ro.dalvetec.exml.project.ProjectView;

/**
 * Action for show full path in project panel.
 */
public class ShowFullPathAction extends ProjectAction {

    /**
     * The constructor
     * 
     * @param projectView The project view.
     */
    public ShowFullPathAction(ProjectView projectView) {
        // No label and no icon are passed; the (Icon) cast selects the constructor overload that
        // takes an icon for the null argument.
        super(
              projectView,
              "Show_full_path", //$NON-NLS-1$
              null,
	          (Icon)null);
    }

    /**
     * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
     */
	@Override
    protected void performAction(ActionEvent e) {
		ProjectTree options = projectView.getProjectOptions();
        TreeCellRenderer cellRenderer = options.getCellRenderer();
        // With any other renderer the style is left unchanged, but the tree is still repainted.
        if (cellRenderer instanceof ProjectTreeCellRenderer) {
            // If the renderer reports that full paths are shown, false is applied, and the reverse
            // when it reports they are not.
            options.setRendererStyle(!((ProjectTreeCellRenderer)cellRenderer).isFullPathShown());
        }
        options.repaint();
    }
    /**
     * @see ro.dalvetec.exml.project.actions.ProjectAction#isApplicable(int)
     */
    @Override
    public boolean isApplicable(int flags) {
        // The action is always enabled, even with no selection.
        return true;
    }
    
}
