package ro.dalvetec.exml.workspace.project;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import ro.dalvetec.diff.merge.api.MergeFilesException;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.ecss.extensions.api.component.AuthorComponentException;
import ro.dalvetec.ecss.extensions.api.component.EditorComponentProvider;
import ro.dalvetec.exml.project.ProjectModel;
import ro.dalvetec.exml.workspace.api.componentscollector.IComponentsProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.AuthorPreviewComponentProvider;
import ro.dalvetec.exml.workspace.api.results.ResultsManager;
import ro.dalvetec.exml.workspace.api.standalone.MenuBarCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.actions.ActionsProvider;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectController;

/**
 * The base workspace.
 */
public abstract class BaseWorkspace {
  /** The project model. */
  private ProjectModel projectModel;
  /** The customizer callbacks. */
  private CustomizerCallbacks customizerCallbacks;
  /** The actions provider. */
  private ActionsProvider actionsProvider;
  /** The results manager. */
  private ResultsManager resultsManager;
  /** The project manager. */
  private ProjectController projectManager;
  /** The components provider. */
  private IComponentsProvider componentsProvider;

  /**
   * Constructor.
   * @param projectModel The project model.
   * @param customizerCallbacks The customizer callbacks.
   */
  public BaseWorkspace(ProjectModel projectModel, CustomizerCallbacks customizerCallbacks) {
    this.projectModel = projectModel;
    this.customizerCallbacks = customizerCallbacks;
  }

  /**
   * Add menu bar customizer.
   * @param customizer The customizer.
   */
  public abstract void addMenuBarCustomizer(MenuBarCustomizer customizer);

  /**
   * Hide view.
   * @param viewID The view id.
   */
  public abstract void hideView(String viewID);

  /**
   * Show view.
   * @param viewID The view id.
   * @param requestFocusInWindow The request focus in window.
   */
  public abstract void showView(String viewID, boolean requestFocusInWindow);

  /**
   * Show toolbar.
   * @param toolbarId The toolbar id.
   */
  public abstract void showToolbar(String toolbarId);

  /**
   * Hide toolbar.
   * @param toolbarId The toolbar id.
   */
  public abstract void hideToolbar(String toolbarId);

  /**
   * Is view showing.
   * @param viewId The view id.
   * @return The view showing.
   */
  public abstract boolean isViewShowing(String viewId);

  /**
   * Is toolbar showing.
   * @param toolbarId The toolbar id.
   * @return The toolbar showing.
   */
  public abstract boolean isToolbarShowing(String toolbarId);

  /**
   * Get actions provider.
   * @return The actions provider.
   */
  public ActionsProvider getActionsProvider() {
    return actionsProvider;
  }

  /**
   * Open diff files application.
   * @param leftFile The left file.
   * @param rightFile The right file.
   * @return The open diff files application.
   */
  public abstract Object openDiffFilesApplication(URL leftFile, URL rightFile);

  /**
   * Open diff files application.
   * @param leftFile The left file.
   * @param rightFile The right file.
   * @param ancestorFile The ancestor file.
   * @return The open diff files application.
   */
  public abstract Object openDiffFilesApplication(URL leftFile, URL rightFile, URL ancestorFile);

  /**
   * Open diff files application.
   * @param leftName The left name.
   * @param leftFile The left file.
   * @param rightName The right name.
   * @param rightFile The right file.
   * @return The open diff files application.
   */
  public abstract Object openDiffFilesApplication(String leftName, URL leftFile, String rightName, URL rightFile);

  /**
   * Open merge application.
   * @param result The result.
   * @param leftPrefix The left prefix.
   * @param leftIsTemp The left is temp.
   * @param leftEncoding The left encoding.
   * @param leftUrl The left url.
   * @param useLeftNameInTitleBar The use left name in title bar.
   * @param leftIsToDelete The left is to delete.
   * @param rightPrefix The right prefix.
   * @param rightUrl The right url.
   * @param rightIsTemp The right is temp.
   * @param useRightNameInTitleBar The use right name in title bar.
   * @param ancestorUrl The ancestor url.
   * @return The open merge application.
   */
  public abstract boolean openMergeApplication(String result, String leftPrefix, boolean leftIsTemp, String leftEncoding, URL leftUrl, boolean useLeftNameInTitleBar, boolean leftIsToDelete, String rightPrefix, URL rightUrl, boolean rightIsTemp, boolean useRightNameInTitleBar, URL ancestorUrl) throws IOException;

  /**
   * Open diff files application.
   * @param leftPrefix The left prefix.
   * @param leftUrl The left url.
   * @param rightPrefix The right prefix.
   * @param rightUrl The right url.
   * @param ancestorUrl The ancestor url.
   * @param displayNameInTitleBar The display name in title bar.
   * @return The open diff files application.
   */
  public abstract Object openDiffFilesApplication(String leftPrefix, URL leftUrl, String rightPrefix, URL rightUrl, URL ancestorUrl, boolean displayNameInTitleBar);

  /**
   * Create editor component provider.
   * @param tagsList The tags list.
   * @param fileName The file name.
   * @return The editor component provider.
   */
  public abstract EditorComponentProvider createEditorComponentProvider(String[] tagsList, String fileName) throws AuthorComponentException;

  /**
   * Create editor component provider.
   * @param tagsList The tags list.
   * @param fileName The file name.
   * @param mimeType The mime type.
   * @return The editor component provider.
   */
  public abstract EditorComponentProvider createEditorComponentProvider(String[] tagsList, String fileName, String mimeType) throws AuthorComponentException;

  /**
   * Open merge application.
   * @param merged The merged.
   * @param left The left.
   * @param right The right.
   * @param options The options.
   * @return The open merge application.
   */
  public abstract List<MergedFileState> openMergeApplication(File merged, File left, File right, Map<String, String> options) throws MergeFilesException;

  /**
   * Get results manager.
   * @return The results manager.
   */
  public ResultsManager getResultsManager() {
    return resultsManager;
  }

  /**
   * Get project manager.
   * @return The project manager.
   */
  public ProjectController getProjectManager() {
    return projectManager;
  }

  /**
   * Is view available.
   * @param viewID The view id.
   * @return The view available.
   */
  public abstract boolean isViewAvailable(String viewID);

  /**
   * Open preview dialog.
   * @param previewLabel The preview label.
   * @param okButtonLabel The ok button label.
   * @param selectedURLS The selected urls.
   * @return The open preview dialog.
   */
  public abstract List<URL> openPreviewDialog(String previewLabel, String okButtonLabel, LinkedHashMap<URL, URL> selectedURLS);

  /**
   * Create author preview component provider.
   * @return The author preview component provider.
   */
  public abstract AuthorPreviewComponentProvider createAuthorPreviewComponentProvider();

  /**
   * Get components provider.
   * @return The components provider.
   */
  public IComponentsProvider getComponentsProvider() {
    return componentsProvider;
  }
}
