/*
 * Wraps a FindResourceController as the only component of a view, together with its icon and help
 * page ID. It maps the view's lifecycle events onto the controller's setActive.
 */
package ro.dalvetec.findresource;

import javax.swing.JComponent;

import ro.dalvetec.exml.views.AbstractView;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.HelpPageProvider;

/**
 * Find Resource view.
 */
public class FindResourceView extends AbstractView {

    private FindResourceController controller;

    /**
     * Creates a new 'Find Resource' view.
     *
     * @param project Current project.
     */
    public FindResourceView(final ProjectEditingSession project) {
        super(null);
        controller = new FindResourceController(project);
        viewComponents = new JComponent[] {controller};
        viewIcon = Icons.getIcon("/images/OpenResource16.png");
        helpPageProvider = new HelpPageProvider() {
            @Override
            public String getHelpPageID() {
                return "open-find-resource-view";
            }
        };
    }

    /**
     * Activates or deactivates the controller.
     *
     * @param active The new active status
     */
    @Override
    public void setViewActive(boolean active) {
        // Forwarded directly, so deactivating the view clears the controller's loaded list when a
        // project is open.
        controller.setActive(active);
    }


    @Override
    public void setViewVisible(boolean visible) {
        // Only showing the view activates the controller; hiding it leaves the controller active
        // and its URL listener registered.
        if(visible) {
            controller.setActive(visible);
        }
    }

    @Override
    public void viewClosed() {

    }

    @Override
    public void viewOpened() {
        // Opening goes through setViewActive, which loads the project resources on the first
        // activation.
        setViewActive(true);
    }

    /**
     * @return the controller
     */
    public FindResourceController getController(){
        return controller;
    }
}
