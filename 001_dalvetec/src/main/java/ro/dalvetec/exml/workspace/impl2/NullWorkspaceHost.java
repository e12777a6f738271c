/*
 * Provides a workspace host in which every view and toolbar call does nothing, every query answers
 * false, and every factory, manager or dialog method returns null rather than an object or an
 * empty collection. The only real work is action listening and invocation, which go to one
 * EditorActions held per host. Callers must null-check every returned object, and none of the
 * stubs throws, even where the signature declares a checked exception.
 */
package ro.dalvetec.exml.workspace.impl2;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.diff.merge.api.MergeFilesException;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.ecss.extensions.api.component.AuthorComponentException;
import ro.dalvetec.ecss.extensions.api.component.EditorComponentProvider;
import ro.dalvetec.exml.editor.EditorActions;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.workspace.api.componentscollector.IComponentsProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.AuthorPreviewComponentProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.actions.ActionPerformedListener;
import ro.dalvetec.exml.workspace.api.results.ResultsManager;
import ro.dalvetec.exml.workspace.api.standalone.actions.ActionsProvider;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectController;

/**
 * A StandalonePluginWorkspace implementation whose operations do nothing
 * or return empty results.
 */
public class NullWorkspaceHost extends AbstractStandalonePluginWorkspace {

	
	/**
	 * Every ActionsProvider handed out by getActionsProvider shares this object, so a listener
	 * added through one provider is seen by the others and can be removed through any of them.
	 */
	private EditorActions editorActions = new EditorActions();
	
	/**
	 * Constructor.
	 */
	public NullWorkspaceHost(
			ProjectEditingSession editingSession,
			CustomizerRegistry customizerFacade) {
		// Both arguments go only to the superclass; this class keeps no copy of them.
		super(editingSession, customizerFacade);
	}

	/**
	 * Do nothing
	 */
	@Override
	public void showView(String viewID, boolean focus) {
	}

	/**
	 * Do nothing
	 */
	@Override
	public void showToolbar(String toolbarID) {}

	/**
	 * Do nothing
	 */
	@Override
	public void hideView(String viewID) {}

	/**
	 * Do nothing
	 */
	@Override
	public void hideToolbar(String toolbarID) {}
	

	/**
	 * Do nothing
	 */
	@Override
	public boolean isViewShowing(String viewID) {
		// Always false, matching showView doing nothing, so code that shows a view and then checks
		// it finds it hidden.
		return false;
	}


	/**
	 * Do nothing
	 */
	@Override
	public boolean isToolbarShowing(String toolbarID) {
		// Likewise false for every toolbar ID, since showToolbar never shows anything.
		return false;
	}

	/**
	 * Returns an actions provider backed by the editor actions; action
	 * registration does nothing.
	 * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#getActionsProvider()
	 */
	@Override
	public ActionsProvider getActionsProvider() {
		// A new anonymous provider is built on each call; only its first four methods reach
		// editorActions, and the registration methods keep nothing.
		return new ActionsProvider() {
			@Override
			public void addActionPerformedListener(Object action, ActionPerformedListener listener) {
				editorActions.addActionPerformedListener(action, listener);
			}

			@Override
			public void removeActionPerformedListener(Object action, ActionPerformedListener listener) {
		    editorActions.removeActionPerformedListener(action, listener);
			}

			@Override
			public void invokeAction(Object action) {
        editorActions.invokeAction(action);
			}

			@Override
			public String getActionID(Object action) {
        return editorActions.getActionID(action);
			}
			
			// The id is stored nowhere, so unregisterAction has nothing to undo.
			@Override
			public void registerAction(String id, Object action, String enabledStateProvider) {}

			@Override
			public void unregisterAction(String id) {}

			// Returns null rather than an empty map, so callers that iterate the global actions
			// must test for null first.
			@Override
			public Map<String, Object> getGlobalActions() {return null;}
		};
	}

	/**
	 * @return null
	 * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#openDiffFilesApplication(java.net.URL, java.net.URL)
	 */
	@Override
	public Object openDiffFilesApplication(URL url1, URL url2) {
		// Every diff overload returns null without opening anything, whether two or three URLs and
		// labels are given.
		return null;
	}

	/**
	 * @return null
	 */
	@Override
	public Object openDiffFilesApplication(URL url1, URL url2, URL url3) {
		return null;
	}

	/**
	 * @return null
	 */
	@Override
	public Object openDiffFilesApplication(String firstLabel, URL firstURL, String secondLabel, URL secondURL) {
		return null;
	}

	/**
	 * @return null
	 */
	@Override
	public Object openDiffFilesApplication(String firstLabel, URL firstURL, String secondLabel, URL secondURL,
			URL thirdURL, boolean option) {
		return null;
	}

	/**
	 * @return null
	 * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#createEditorComponentProvider(String[], String)
	 */
	@Override
	public EditorComponentProvider createEditorComponentProvider(String[] classPath, String customEditorClass)
	throws AuthorComponentException {
		// The declared AuthorComponentException is never thrown here; null is the only outcome for
		// any class path.
		return null;
	}

	/**
	 * @return null
	 */
	@Override
	public EditorComponentProvider createEditorComponentProvider(String[] classPath, String customEditorClass,
			String argument)
	throws AuthorComponentException {
		return null;
	}

	/**
	 * @return null
	 * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#createAuthorPreviewComponentProvider()
	 */
	@Override
	public AuthorPreviewComponentProvider createAuthorPreviewComponentProvider() {
		return null;
	}

	/**
	 * @return null
	 * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#openMergeApplication(java.io.File, java.io.File, java.io.File, java.util.Map)
	 */
	@Override
	public List<MergedFileState> openMergeApplication(
			File left, File ancestor, File right,
			Map<String, String> additionalOps)
	throws MergeFilesException {
		// Returns null, not an empty list, and never throws MergeFilesException, whatever the
		// three files are.
		return null;
	}

	/**
	 * @return false
	 */
	@Override
	public boolean openMergeApplication(String title, String firstLabel, boolean firstFlag, String secondLabel,
			URL firstURL, boolean secondFlag, boolean thirdFlag, String thirdLabel, URL secondURL,
			boolean fourthFlag, boolean fifthFlag, URL thirdURL) {
		// The boolean overload answers false for every combination of labels, flags and URLs.
		return false;
	}

	/**
	 * @return null
	 */
	@Override
	public ProjectController getProjectManager() {
		// No project controller exists in this host, so project-dependent callers get null.
		return null;
	}

	/**
	 * @return null
	 * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#openPreviewDialog(java.lang.String, java.lang.String, java.util.LinkedHashMap)
	 */
	@Override
	public List<URL> openPreviewDialog(String dialogTitle, String htmlContent,
			LinkedHashMap<URL, URL> urlMapping) {
	  // Both preview dialog overloads return null without showing the HTML content.
	  return null;
	}

  /**
   * @return null
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#openPreviewDialog(String, String, String, String, String, LinkedHashMap)
   */
  @Override
  public List<URL> openPreviewDialog(String dialogTitle, String htmlContent, 
      String title, String onCancelScript, String onOKScript,
      LinkedHashMap<URL, URL> urlMapping) {
    return null;
  }

	/**
	 * @return null
	 */
  @Override
  public ResultsManager getResultsManager() {
    // Null, so any code that reports results through this host must check before use.
    return null;
  }
  
  /**
   *  @return false
   */
  @Override
  public boolean isViewAvailable(String viewID){
    // False for every ID, which keeps it consistent with isViewShowing.
    return false;
  }

	/**
	 * Returns null
	 */
	@Override
	public IComponentsProvider getComponentsProvider() {
		return null;
	}

}
