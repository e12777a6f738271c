/*
 * Backs a find-resource panel with the resources of the current project. setActive attaches a URL
 * listener and loads the list once; deactivation detaches the listener and clears the list.
 * openResource either searches the loaded list or loads and searches in one step. The
 * resourceLoaded flag links these paths, so the list is loaded at most once per activation.
 */
package ro.dalvetec.findresource;

import java.net.URL;

import ro.dalvetec.exml.controllers.resources.findresource.AbstractFindResourcePanel;
import ro.dalvetec.exml.controllers.resources.findresource.FindResourceListener;
import ro.dalvetec.exml.controllers.resources.findresource.FindResourceOpener;
import ro.dalvetec.exml.controllers.resources.findresource.FindResourceResult;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.project.ProjectUrlListener;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Controller used to find resources on project.
 */
public class FindResourceController extends AbstractFindResourcePanel {

    /**
     * Callback class that opens the resources found.
     */
    private final FindResourceListener resultListener;

    /**
     * The related project.
     */
    private final ProjectEditingSession project;

    /**
     * Reloads the resource list when the project gains or loses a URL, and is registered with the
     * project manager only while the controller is active.
     */
    private ProjectUrlListener urlListener;

    /**
     * True once resources were loaded for the current activation; reset on deactivation so that
     * the next activation or openResource call loads again.
     */
    private boolean resourceLoaded;

    /**
     * Creates a new 'Find Resource' controller.
     *
     * @param project Current project.
     */
    public FindResourceController(final ProjectEditingSession project) {
        super(true);
        this.project = project;
        // Opening a chosen result is delegated to FindResourceOpener with the project captured by
        // the constructor; focus requests are ignored.
        this.resultListener = new FindResourceListener() {
            @Override
            public void resultSelected(FindResourceResult result) {
                FindResourceOpener.openResult(result, project);
            }
            
            @Override
            public void sourceFocusRequested(boolean sourceNeedFocus) {}
        };
        
        this.urlListener = new ProjectUrlListener() {
            
            @Override
            public void onUrlRemoved(final URL url) {
                if (url != null) {
                    // The reload is posted through ClipboardUtil.invokeLater rather than run
                    // inside the callback, and a null URL triggers nothing; a removal reloads
                    // without clearing first, while an addition clears and then reloads.
                    ClipboardUtil.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            loadResources(project, false, FindResourceController.this.resultListener);
                        }
                    });
                }
            }
            
            @Override
            public void onUrlAdded(final URL url) {
                if (url != null) {
                    ClipboardUtil.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            clearResources();
                            loadResources(project, false, FindResourceController.this.resultListener);
                        }
                    });
                }
            }
        };
    }

    /**
     * Manages the displaying and updating of project resources.
     *
     * @param active The new active status
     */
    public void setActive(boolean active) {
        ProjectManager projectManager = project.getProjectManager();
        // The listener is removed before anything else, so deactivation stops URL updates and
        // activation adds it back starting from a removed state.
        projectManager.removeProjectUrlListener(urlListener);
        if(active) {
            projectManager.addProjectUrlListener(urlListener);
            // With no current project nothing loads and the flag stays false, so loading waits for
            // a later activation or an openResource call.
            if (projectManager.getCurrentProject() != null && !resourceLoaded) {
                // Load the project resources
                loadResources(project, false, resultListener);
                resourceLoaded = true;
            }
        } else {
            // Without a current project the list is not cleared and the flag is not reset.
            if(projectManager.getCurrentProject() != null) {
                // Clear the loaded resources
                clearResources();
                resourceLoaded = false;
            }
        }
    }
    
    /**
     * Open a resource from a String
     *
     * @param resource Resource path
     * @param jumpToView Whether to activate the view afterwards
     */
    public void openResource(String resource, boolean jumpToView) {
        // Does nothing while no project is open. For example, after activation with no project,
        // opening one and calling openResource("a.xml") finds resourceLoaded false, so
        // loadResourcesAndSearch runs once and later calls only search.
        if(project.getProjectManager().getCurrentProject() != null) {
            if(!resourceLoaded) {
                loadResourcesAndSearch(project,resource, resultListener);
                resourceLoaded = true;
            } else {
                search(resource);
            }
            if(jumpToView) {
                activateView();
            }
        }
    }
}
