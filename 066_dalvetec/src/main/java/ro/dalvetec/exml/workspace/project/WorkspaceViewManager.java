/*
 * Gives plugins access to the workspace by forwarding each request to another object. Docking and
 * toolbar requests go to the WorkspaceLayout; diff and merge requests go to the diff launcher, the
 * diff file presenter or the merge service; editor components come from the author component
 * factory; project operations go to the ProjectView. Instances are created only through the nested
 * Builder, because the constructor is private, and whatever the builder holds, nulls included, is
 * passed straight in. The view, toolbar and menu bar methods check the layout for null first, and
 * then do nothing or return false.
 */
package ro.dalvetec.exml.workspace.project;

import com.jidesoft.action.DockableBar;
import com.jidesoft.docking.DockableFrame;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.diff.merge.MergeService;
import ro.dalvetec.diff.merge.api.MergeFilesException;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.diff.ui.files.DiffFilesLauncher;
import ro.dalvetec.ecss.extensions.api.component.AuthorComponentException;
import ro.dalvetec.ecss.extensions.api.component.AuthorComponentFactory;
import ro.dalvetec.ecss.extensions.api.component.EditorComponentProvider;
import ro.dalvetec.exml.EditorApplication;
import ro.dalvetec.exml.editor.AuthorComponentsSource;
import ro.dalvetec.exml.editor.EditorResources;
import ro.dalvetec.exml.editor.UrlUtils;
import ro.dalvetec.exml.layout.WorkspaceLayout;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectModel;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.exml.workspace.api.componentscollector.IComponentsProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.AuthorPreviewComponentProvider;
import ro.dalvetec.exml.workspace.api.results.ResultsManager;
import ro.dalvetec.exml.workspace.api.standalone.MenuBarCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarComponentsCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ViewComponentCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.actions.ActionsProvider;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectChangeListener;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectController;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectIndexer;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectPopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectRendererCustomizer;
import ro.dalvetec.exml.workspace.impl.componentscollector.ComponentsProviderImpl;
import ro.dalvetec.exml.workspace.impl.editor.page.author.AuthorPreviewProvider;
import ro.dalvetec.exml.workspace.impl.results.ResultsManagerImpl;

/**
 * Workspace access to views, toolbars, diff, merge and project operations.
 */
public class WorkspaceViewManager extends BaseWorkspace {

  /**
   * The layout for this window.
   */
  private final WorkspaceLayout layout;

  /**
   * Actions provider.
   */
  private ActionsProvider actionsProvider;
  
  /**
   * Results manager.
   */
  private ResultsManager resultsManager;
  
  /**
   * Project view.
   */
  private ProjectView projectView;

  private AuthorComponentsSource componentsSource;
  
  /**
   * Constructor.
   * 
   * @param projectModel    the project model
   * @param layout          the workspace layout
   * @param actionsProvider the actions provider
   * @param editorResources Editor resources.
   * @param projectView     the project view
   */
  private WorkspaceViewManager(ProjectModel projectModel,
      WorkspaceLayout layout,
      ActionsProvider actionsProvider,
      EditorResources editorResources,
      ProjectView projectView) {
    // The callbacks read the layout parameter rather than the field, since instance fields cannot
    // be used while the super constructor's arguments are evaluated; each one forwards to the
    // layout's customizers manager.
    super(projectModel, new CustomizerCallbacks() {
      @Override
      public void addViewComponentCustomizer(ViewComponentCustomizer customizer, Set<String> views) {
        layout.getCustomizersManager().addViewComponentCustomizer(customizer, views);
      }
      
      @Override
      public void addToolbarComponentsCustomizer(ToolbarComponentsCustomizer customizer, Set<String> toolbars) {
        layout.getCustomizersManager().addToolbarComponentsCustomizer(customizer, toolbars);
      }
  
      @Override
      public void addMenuBarCustomizer(MenuBarCustomizer customizer) {
        layout.getCustomizersManager().addMenuBarCustomizer(customizer);
      }
  
    });
    this.projectView = projectView;
    // The results manager is built from the editor resources given to the builder.
    if (this.resultsManager == null) {
      this.resultsManager = new ResultsManagerImpl(editorResources);
    }
    this.layout = layout;
    this.actionsProvider = actionsProvider;
    // The components source is read once here; getComponentsProvider wraps this same source in a
    // new provider on every call.
    this.componentsSource = projectModel.getComponentsSource();
  }

  /**
   * Unlike the callback passed to the base class, this override skips registration when no layout
   * was given.
   */
  @Override
  public void addMenuBarCustomizer(MenuBarCustomizer customizer) {
    if (layout != null) {
      layout.getCustomizersManager().addMenuBarCustomizer(customizer);
    }
  }

  @Override
  public void hideView(String viewID) {
    // Without a layout this does nothing; the ID is passed to the docking manager as given.
    if (layout != null) {
      layout.getDockingManager().hideFrame(viewID);
    }
  }

  @Override
  public void showView(String viewID, boolean requestFocusInWindow) {
    if (layout != null) {
      DockableFrame f = layout.getDockingManager().getFrame(viewID);
      // Only a frame that is both autohidable and currently autohidden is toggled; an unknown ID
      // skips this check but is still passed to showFrame.
      if(f != null){
        if(f.isAutohidable()){
          if(f.isAutohide()){
            //make it permanent.
            layout.getDockingManager().toggleAutohideState(viewID);
          }
        }
      }
      layout.getDockingManager().showFrame(viewID, requestFocusInWindow);
    }
  }

  @Override
  public void showToolbar(String toolbarId) {
    // Shows the toolbar by ID through the dockable bar manager; nothing happens without a layout.
    if(layout != null){
      layout.getDockableBarManager().showDockableBar(toolbarId);
    }
  }
  
  /**
   * @return The workspace layout
   */
  public WorkspaceLayout getLayout() {
    return layout;
  }

  @Override
  public void hideToolbar(String toolbarId) {
    if(layout != null){
      layout.getDockableBarManager().hideDockableBar(toolbarId);
    }
  }

  @Override
  public boolean isViewShowing(String viewId) {
    // Returns false when there is no layout or no frame with this ID; otherwise it reports the
    // frame's isShowing value.
    if(layout != null){
      DockableFrame f = layout.getDockingManager().getFrame(viewId);
      if(f != null){
        return f.isShowing();
      }
    }
    return false;
  }

  @Override
  public boolean isToolbarShowing(String toolbarId) {
    // Same rule as for views: no layout or no bar with this ID gives false.
    if(layout != null){
      DockableBar db = layout.getDockableBarManager().getDockableBar(toolbarId);
      if(db != null){
        return db.isShowing();
      }
    }
    return false;
  }

  @Override
  public ActionsProvider getActionsProvider() {
    return actionsProvider;
  }

  @Override
  public Object openDiffFilesApplication(URL leftFile, URL rightFile) {
    // Both two-URL overloads pass no ancestor and false for displayNameInTitleBar.
    return openDiffFilesApplication(null, leftFile, null, rightFile, null, false);
  }

  @Override
  public Object openDiffFilesApplication(URL leftFile, URL rightFile, URL ancestorFile) {
    // The three-URL overload passes the ancestor and true for displayNameInTitleBar.
    return openDiffFilesApplication(null, leftFile, null, rightFile, ancestorFile, true);
  }

  @Override
  public Object openDiffFilesApplication(String leftName, URL leftFile, String rightName, URL rightFile) {
    return openDiffFilesApplication(leftName, leftFile, rightName, rightFile, null, false);
  }

  @Override
  public boolean openMergeApplication(
      String result, String leftPrefix, boolean leftIsTemp,
      String leftEncoding, URL leftUrl, boolean useLeftNameInTitleBar, boolean leftIsToDelete,
      String rightPrefix, URL rightUrl, boolean rightIsTemp, boolean useRightNameInTitleBar, URL ancestorUrl)
      throws IOException {
    // Forwarded unchanged to the diff file presenter; the File-based overload below uses the merge
    // service instead.
    return EditorApplication.getInstance().getDiffFilePresenter().openMergeApplication(
        result, leftPrefix, leftIsTemp,
        leftEncoding, leftUrl, useLeftNameInTitleBar, leftIsToDelete,
        rightPrefix, rightUrl, rightIsTemp, useRightNameInTitleBar, ancestorUrl);
  }

  @Override
  public Object openDiffFilesApplication(
      String leftPrefix, URL leftUrl, String rightPrefix, URL rightUrl, URL ancestorUrl, boolean displayNameInTitleBar) {
    // Stays null whenever the diff launcher handles the comparison, including when it throws an
    // IOException, which is shown to the user as an error message; only the presenter branch
    // returns a value.
    Object result = null;
    // Supported URLs are compared through the files diff launcher.
    if (hasSupportedUrl(leftUrl, rightUrl)) {
      // In this branch ancestorUrl and displayNameInTitleBar are not used, so a three-way request
      // with supported URLs is compared as two files.
      try {
        DiffFilesLauncher.getInstance().compareFiles(leftPrefix, leftUrl, rightPrefix, rightUrl);
      } catch (IOException e) {
        EditorApplication.getInstance().showErrorMessage(e);
      }
    } else {
      // Other URLs go to the diff file presenter.
      result = EditorApplication.getInstance().getDiffFilePresenter().openDiffFilesApplication(
          leftPrefix, leftUrl, rightPrefix, rightUrl,
          ancestorUrl, displayNameInTitleBar);
    } 
    
    return result;
  }

  /**
   * Checks if we have supported URL.
   * 
   * @param leftUrl  The left URL to compare.
   * @param rightUrl The right URL to compare.
   * 
   * @return  <code>true</code> if all the given non-null URLs are supported.
   */
  private static boolean hasSupportedUrl(URL leftUrl, URL rightUrl) {
    // Both URLs null gives false, so the presenter branch is taken. With one null, only the other
    // URL is tested; with both present, both must be supported. For example, a null left and a
    // supported right give true, while a supported left and an unsupported right give false.
    // Starting from false, the |= works as a plain assignment.
    boolean hasSupportedUrl = false;

    if (leftUrl != null || rightUrl != null) {
      if (leftUrl == null) {
        //We have only one URL available and it is supported.
        hasSupportedUrl |= UrlUtils.isSupportedForDiff(rightUrl.toExternalForm());
      } else if (rightUrl == null) {
        //We have only one URL available and it is supported.
        hasSupportedUrl |= UrlUtils.isSupportedForDiff(leftUrl.toExternalForm());
      } else {
        hasSupportedUrl = UrlUtils.isSupportedForDiff(leftUrl.toExternalForm()) && UrlUtils.isSupportedForDiff(rightUrl.toExternalForm());
      }
    }
    
    return hasSupportedUrl;
  }

  @Override
  public EditorComponentProvider createEditorComponentProvider(String[] tagsList, String fileName)
      throws AuthorComponentException {
    return AuthorComponentFactory.getInstance().createEditorComponentProvider(tagsList, fileName);
  }

  @Override
  public EditorComponentProvider createEditorComponentProvider(String[] tagsList, String fileName, String mimeType)
      throws AuthorComponentException {
    // A null MIME type becomes text/xml before reaching the factory; the two-argument overload
    // passes no MIME type at all.
    if (mimeType == null) {
      mimeType = "text/xml";
    }

    return AuthorComponentFactory.getInstance().createEditorComponentProvider(tagsList, fileName, mimeType);
  }

  @Override
  public List<MergedFileState> openMergeApplication(File merged, File left, File right, Map<String, String> options)
    throws MergeFilesException {
    // The merge service takes left, right and then merged, so the merged file moves from the first
    // to the third argument here.
    return MergeService.getInstance().mergeFiles(left, right, merged, options);
  }

  @Override
  public ResultsManager getResultsManager() {
    return resultsManager;
  }

  @Override
  public ProjectController getProjectManager() {
    // Each call builds a new controller with its own ProjectIndexerImpl, created in the instance
    // initializer around the resource cache the project view returns at that moment.
    return new ProjectController() {
      ProjectIndexerImpl projectIndexer;
      {
        projectIndexer = new ProjectIndexerImpl(projectView.getResourceCache());
      }
      
      @Override
      public void removePopUpMenuCustomizer(ProjectPopupMenuCustomizer customizer) {
        // This and the other customizer, listener and folder methods forward directly to the
        // project view field of the enclosing manager.
        projectView.removePopUpMenuCustomizer(customizer);
      }
      
      @Override
      public File[] getSelectedFiles() {
        return projectView.getSelectedFiles();
      }
      
      @Override
      public void addPopUpMenuCustomizer(ProjectPopupMenuCustomizer customizer) {
        projectView.addPopUpMenuCustomizer(customizer);
      }
      
      @Override
      public void refreshFolders(File[] files) {
        projectView.refreshFolders(files);
      }
      
      @Override
      public void addLinksToFoldersInProjectRoot(File[] files) {
        projectView.addLinksToFoldersInProjectRoot(files);
      }

      @Override
      public void addRendererCustomizer(ProjectRendererCustomizer customizer) {
        projectView.addRendererCustomizer(customizer);
      }

      @Override
      public void removeRendererCustomizer(ProjectRendererCustomizer customizer) {
        projectView.removeRendererCustomizer(customizer);      
      }

      @Override
      public void addProjectChangeListener(ProjectChangeListener projectChangeListener) {
        projectView.addProjectChangeListener(projectChangeListener);      
      }
      
      @Override
      public void removeProjectChangeListener(ProjectChangeListener projectChangeListener) {
        projectView.removeProjectChangeListener(projectChangeListener);
      }

      @Override
      public URL getCurrentProjectURL() {
        return projectView.getCurrentProjectURL();
      }

      @Override
      public void loadProject(File projectFile) {
        projectView.loadProject(projectFile);
      }

      @Override
      public ProjectIndexer getProjectIndexer() {
        return projectIndexer;
      }

      @Override
      public Iterator<URL> getMainFileResourcesIterator() {
        // Empty unless the boolean option enable.project.master.files.support is on; with it on, a
        // null master file list also yields an empty iterator, so neither branch returns null.
        Iterator<URL> mainFilesListIterator = Collections.emptyListIterator();
        Options options = Options.getInstance();
        boolean arePromptMasters = options.getBooleanProperty("enable.project.master.files.support");
        if(arePromptMasters) {
          List<URL> masterFileList = projectView.getMasterFiles();
          mainFilesListIterator = masterFileList != null ? masterFileList.iterator() : Collections.emptyListIterator() ;
        }
        return mainFilesListIterator;
      }
    };
  }

  @Override
  public boolean isViewAvailable(String viewID) {
    // Tests only whether the docking manager holds a frame with this ID, whether or not it is
    // showing; isViewShowing checks visibility.
    if (layout != null) {
      return layout.getDockingManager().containsFrame(viewID);
    } else {
      return false;
    }
  }

  @Override
  public List<URL> openPreviewDialog(String previewLabel, String okButtonLabel,
      LinkedHashMap<URL, URL> selectedURLS) {
    // Each key URL is compared with the URL it maps to; the result is null when the dialog returns
    // null, otherwise the accepted key URLs.
    return DiffPreviewHelper.showPreviewDialog(previewLabel, okButtonLabel, selectedURLS);  
  }

  @Override
  public AuthorPreviewComponentProvider createAuthorPreviewComponentProvider() {	
    // Every call builds a new provider and hands it this manager.
    return new AuthorPreviewProvider(this);
  }

  @Override
  public IComponentsProvider getComponentsProvider() {
    return new ComponentsProviderImpl(componentsSource);
  }

  /**
   * Workspace view manager builder.
   */
  public static class Builder {

    /**
     * Project model.
     */
    private ProjectModel projectModel;

    /**
     * The main layout.
     */
    private WorkspaceLayout layout;

    /**
     * Actions provider.
     */
    private ActionsProvider actionsProvider;

    /**
     * Editor resources.
     */
    private EditorResources editorResources;
    
    /**
     * Project view.
     */
    private ProjectView projectView;

    /**
     * Setter.
     * 
     * @param pm Project model.
     * 
     * @return this.
     */
    public Builder projectModel(ProjectModel pm) {
      // Each setter stores its value and returns this builder so calls can be chained; setting a
      // value twice keeps the last one.
      this.projectModel = pm;
      return this;
    }

    /**
     * Setter.
     * 
     * @param layout The layout;
     * 
     * @return This.
     */
    public Builder layout(WorkspaceLayout layout) {
      this.layout = layout;
      return this;
    }

    /**
     * Setter.
     * 
     * @param actionsProvider The actions provider.
     * 
     * @return This.
     */
    public Builder actionsProvider(ActionsProvider actionsProvider) {
      this.actionsProvider = actionsProvider;
      return this;
    }

    /**
     * Setter.
     * 
     * @param editorResources Editor resources.
     * 
     * @return This.
     */
    public Builder editorResources(EditorResources editorResources) {
      this.editorResources = editorResources;
      return this;
    }
    
    /**
     * Setter.
     * 
     * @param projectView Project view.
     * 
     * @return This.
     */
    public Builder projectView(ProjectView projectView) {
      this.projectView = projectView;
      return this;
    }

    /**
     * Create a new view manager.
     * 
     * @return The view manager instance.
     */
    public WorkspaceViewManager build() {
      // Values never set are passed as null, and a null layout turns the view, toolbar and menu
      // bar methods into no-ops; each build call creates a new manager from the same stored
      // values.
      return new WorkspaceViewManager(
          projectModel, layout,
          actionsProvider, editorResources,
          projectView);
    }

  }
}
