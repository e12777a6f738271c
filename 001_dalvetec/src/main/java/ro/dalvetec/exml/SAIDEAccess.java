package ro.dalvetec.exml;

import com.jidesoft.docking.DockableFrame;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.db.ResultsModel;
import ro.dalvetec.db.TableOpener;
import ro.dalvetec.diff.ui.DiffFilePresenter;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.mapeditor.DITAMapEditor;
import ro.dalvetec.ecss.dita.mapeditor.MapContextResolver;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.MapPage;
import ro.dalvetec.exml.controllers.findresource.dialog.ResourceChooserDialog;
import ro.dalvetec.exml.controllers.findresource.dialog.ResourceChooserResult;
import ro.dalvetec.exml.controllers.findresource.dialog.ResourceItem;
import ro.dalvetec.exml.docking.DockingController;
import ro.dalvetec.exml.editor.DefaultResourceManagerFactory;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.ResourceManagerFactory;
import ro.dalvetec.exml.editor.component.Component2;
import ro.dalvetec.exml.editor.finders.EditorDocumentResolver;
import ro.dalvetec.exml.editor.finders.SearchContext;
import ro.dalvetec.exml.editor.finders.dependencies.ComponentDependenciesPanel;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.XMLEditor;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.DitaMapSelectionInteractor;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioTransformer;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformer;
import ro.dalvetec.exml.editor.xmleditor.transform.chemistry.ChemistryScenarioSetup;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DitaAntTransformationHelper;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DitaMapTransformationHelper;
import ro.dalvetec.exml.editor.xproc.transform.XProcTransformationHelper;
import ro.dalvetec.exml.information.InformationPanel;
import ro.dalvetec.exml.masterfiles.MasterFilesManager2;
import ro.dalvetec.exml.masterfiles.MasterFilesService;
import ro.dalvetec.exml.masterfiles.NullMasterFilesService;
import ro.dalvetec.exml.modules.editors.EditorsStateUtil;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.hierarchy.HierarchyPanel;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.project.WorkspaceResourceProvider;
import ro.dalvetec.findresource.FindResourceController;
import ro.dalvetec.fsv.RemoteResourceChooser;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.tree.state.TreeStateInfo;
import ro.dalvetec.ui.tree.state.TreeStateManager;
import ro.dalvetec.xwatch.view.WatchPanel;

/**
 * Implementation of IDEAccess. 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED,methods = SkipLevel.PUBLIC) 
public class SAIDEAccess extends AbstractIDEAccess implements IDEAccess, IDEServices, WatchExpressionAccess {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SAIDEAccess.class.getName());

  /**
   * Table opener.
   */
  private TableOpener tableOpener;
  /**
   * Preference page presenter.
   */
  private final PreferencePagePresenter preferencePagePresenter = new SAPreferencePagePresenter();
  /**
   * The resource hierarchy panel.
   */
  private HierarchyPanel hierarchyPanel;
  /**
   * The component dependencies panel.
   */
  private ComponentDependenciesPanel componentDependenciesPanel;
  /**
   * The watch panel.
   */
  private WatchPanel watchPanel;
  /**
   * The docking manager.
   */
  private DockingController dockingManager;
  
  /**
   * The document resource factory.
   */
  private SearchContext documentResourceFactory;
  
  /**
   * Master files service.
   */
  private MasterFilesService masterFilesSupport;
  
  /**
   * Access to the version control system.
   */
  private SvnAccess svnAccess;

  /**
   * The panel for finding resources.
   */
  private FindResourceController findResourcePanel;

  /**
   * DIFF presenter for files.
   */
  private DiffFilePresenter diffFilePresenter;

  /**
   * The workspace controller.
   */
  private ProjectEditingSession workspaceController;

  /**
   * @param tableOpener The tableOpener to set.
   */
  public void setTableOpener(TableOpener tableOpener) {
    this.tableOpener = tableOpener;
  }

  /**
   * Updates the results model.
   * 
   * @param id     The results id.
   * @param model  model to show in the UI.
   */
  @Override
  public void updateResults(final String id, final ResultsModel model) {
    // A null id makes the call a no-op, so no update is queued for the AWT thread.
    if (id == null) {
      return;
    }
    // Without a table opener the results are dropped silently. The model is read only later,
    // inside the runnable, so a null model fails on the AWT thread rather than in this caller.
    if (tableOpener != null) {
      // Invoke later on the AWT thread.
      ClipboardUtil.invokeLater(new Runnable(){
        @Override
        public void run() {
          tableOpener.updateModel(model, id, model.getTitle());
        }
      });
    }
  }

  /**
   * @see ro.dalvetec.exml.IDEAccess#getPreferencePagePresenter()
   */
  @Override
  public PreferencePagePresenter getPreferencePagePresenter() {
    return preferencePagePresenter;
  }
  /**
   * 
   * @see ro.dalvetec.exml.IDEAccess#createTransformationHelper(ro.dalvetec.exml.editor.xmleditor.XMLEditor, String)
   */
  @Override
  public ScenarioTransformer createTransformationHelper(XMLEditor xmlEditor, String type) {
    // Type names are matched case-sensitively. A null or unrecognised type returns null, so
    // callers must check the result.
    ScenarioTransformer helper = null;
    if (type != null) {
      if (type.equals("XML_CHEMISTRY")) {
        helper = new ChemistryScenarioSetup();
      } else if (type.equals("ANT")) {
        // A null editor, or an editor with no document type, falls back to the general Ant
        // transformer.
        DocumentTypePO docType = 
          xmlEditor != null ? xmlEditor.getDocumentType() : null;
        if (docType != null && DitaElementUtil.isDitaDocumentType(docType.getName())) {
          //Used for a DITA document type
          helper = new DitaAntTransformationHelper();
        } else {
          //Used for a general ANT file.
          helper = new AntTransformer();
        }
      } else if (type.equals("DITAMAP")) {
        helper = new DitaMapTransformationHelper();
      } else if (type.equals("XPROC")) {
        helper = new XProcTransformationHelper();
      }

    }
    return helper;
  }
  /**
   * @see ro.dalvetec.exml.IDEAccess#showDockableView(String, boolean)
   */
  @Override
  public void showDockableView(String viewID, boolean show) {
    // The docking manager must be set before any view is shown, and the id must name an existing
    // frame. Otherwise getFrame returns nothing and the autohide check fails.
    dockingManager.showFrame(viewID, show);
    // See if the frame is autohidden.
    if (dockingManager.getFrame(viewID).isAutohideShowing()) {
      dockingManager.toggleAutohideState(viewID);
    }
  }

  /**
   * @param dockingManager The dockingManager to set.
   */
  public void setDockingManager(DockingController dockingManager) {
    this.dockingManager = dockingManager;
  }

  /**
   * @see ro.dalvetec.exml.IDEAccess#showHierarchyOrDependences(String, boolean, String)
   */
  @Override
  public void showHierarchyOrDependences(
      String systemID, boolean isHierarchyMode, String outline) {
    // Each show method does nothing until its panel is set. The panel content is updated before
    // the view is brought up, so the view never shows stale content.
    if (hierarchyPanel != null) {
      hierarchyPanel.showResource(systemID, isHierarchyMode, outline);
      showDockableView("Resource_hierarchy_dependencies", false);
    }
  }

  /**
   * @param hierarchyPanel The hierarchy panel to set.
   */
  public void setHierarchyPanel(HierarchyPanel hierarchyPanel) {
    this.hierarchyPanel = hierarchyPanel;
  }
  
  /**
   * @see ro.dalvetec.exml.IDEAccess#showComponentDependencies(ro.dalvetec.exml.editor.component.Component2, ro.dalvetec.exml.modules.graph.ModuleType[])
   */
  @Override
  public void showComponentDependencies(Component2 component, ModuleType[] relationships) {
    if(componentDependenciesPanel != null) {
      componentDependenciesPanel.showDependencies(component, relationships);
      showDockableView("Component_dependencies", false);
    }
  }

  /**
   * @param componentDependenciesPanel
   *          the componentDependenciesPanel to set
   */
  public void setComponentDependenciesPanel(ComponentDependenciesPanel componentDependenciesPanel) {
    this.componentDependenciesPanel = componentDependenciesPanel;
  }
  /**
   * Set the find resource panel. The panel is used for finding resources
   * in the workspace and to allow opening them in the editor.
   * 
   * @param panel   The panel to set.
   */
  public void setFindResourcePanel(FindResourceController panel) {
    this.findResourcePanel = panel;
  }
  
  /**
   * Set the watch panel.
   * 
   * @param panel The watch panel.
   */
  public void setWatchPanel(WatchPanel panel) {
    this.watchPanel = panel;
  }
  
  /**
   * @see ro.dalvetec.exml.WatchExpressionAccess#addWatchExpression(java.lang.String)
   */
  @Override
  public void addWatchExpression(String xpath) {
    if (watchPanel != null) {
      watchPanel.addExpression(xpath);
      showDockableView("XWatch", false);
    }
  }

  /**
   * @see ro.dalvetec.exml.IDEAccess#getDocumentResourceFactory()
   */
  @Override
  public SearchContext getDocumentResourceFactory() {
    // Built lazily from the editor manager current at the first call. A later setEditorManager
    // does not rebuild it.
    if (documentResourceFactory == null) {
      documentResourceFactory = new EditorDocumentResolver((DitaMapEditorManager) editorManager);
    }
    return documentResourceFactory;
  }
  
  /**
   * @see ro.dalvetec.exml.IDEAccess#getResourceManagerFactory()
   */
  @Override
  public ResourceManagerFactory getResourceManagerFactory(){
    return DefaultResourceManagerFactory.getInstance();
  }
  /**
   * Copies the panels and managers of this access into the given one.
   * 
   * @param access The access to initialize.
   */
  public void initializeForTests(SAIDEAccess access) {
    // Only these five collaborators are copied. The table opener, watch, find and diff panels,
    // workspace controller and SVN access stay unset in the target.
    access.setComponentDependenciesPanel(componentDependenciesPanel);
    access.setDockingManager(dockingManager);
    access.setEditorManager(editorManager);
    access.setHierarchyPanel(hierarchyPanel);
    access.setResultsManager(resultsManager);
  }
  /**
   * @see ro.dalvetec.exml.IDEAccess#getWorkspaceResourceProvider()
   */
  @Override
  public WorkspaceResourceProvider getWorkspaceResourceProvider() {
    return workspaceController;
  }

  /**
   * Gets the file diff presenter.
   * 
   * @return The implementation of file diff presenter.
   */
  @Override
  public DiffFilePresenter getDiffFilePresenter(){
    return diffFilePresenter;
  }

  /**
   * Set the component that is used for displaying DIFF
   * of XML files.
   * 
   * @param diffFilePresenter
   */
  public void setDiffFilePresenter(
      DiffFilePresenter diffFilePresenter) {
    this.diffFilePresenter = diffFilePresenter;    
  }

  /**
   * Set the workspace controller.
   * 
   * @param workspaceController
   */
  public void setWorkspaceController(ProjectEditingSession workspaceController) {
    this.workspaceController = workspaceController;
  }

  /**
   * Get the workspace controller.
   * 
   * @return The workspace controller.
   */
  @Override
  public ProjectEditingSession getWorkspaceController() {
    return workspaceController;
  }

  /**
   * Gets the DITA Map selection interactor.
   * 
   * @return The DITA Map selection interactor.
   */
  @Override
  public DitaMapSelectionInteractor getDITAMapSelectionInterractor() {
    // Both this method and getDITAMapContextResolver return the same DITA map manager object. Each
    // returns null while no workspace controller is set.
    DitaMapSelectionInteractor interactor = null;
    if (workspaceController != null) {
      interactor = workspaceController.getDitaMapManager();
    }
    return interactor;
  }

  /**
   * Gets the DITA Map context resolver.
   * 
   * @return The DITA Map context resolver.
   */
  @Override
  public MapContextResolver getDITAMapContextResolver() {
    MapContextResolver contextResolver = null;
    if (workspaceController != null) {
      contextResolver = workspaceController.getDitaMapManager();
    }
    return contextResolver;
  }
  
  /**
   * @see ro.dalvetec.exml.IDEAccess#doBrowseRemote(java.net.URL)
   */
  @Override
  public URL doBrowseRemote(URL initialURL) {
    return doBrowseRemote(initialURL, true);
  }
  
  /**
   * @see ro.dalvetec.exml.IDEAccess#doBrowseForResource()
   */
  @Override
  public URL doBrowseForResource() {
    URL url = null;

    // The chooser is a shared instance. Its mode applies only to this call and is reset to null in
    // the finally block, even if the dialog throws.
    ResourceChooserDialog resourceChooser = ResourceChooserDialog.getInstance();
    try {
      resourceChooser.setMode("Find_resource");
      ResourceChooserResult dialogResult = resourceChooser.showDialog(workspaceController, false);
      if (dialogResult != null) {
        List selectedFiles = dialogResult.getSelectedResources();
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
          try {
            // Only the first selected resource is used; any other selections are ignored.
            url = new URL(((ResourceItem)selectedFiles.get(0)).getUrlString());
          } catch (MalformedURLException e) {
            // An invalid URL means no resource was chosen.
          } 
        }
      }
    } finally {
      resourceChooser.setMode(null);
    }
    return url;
  }


  /**
   * @see ro.dalvetec.exml.IDEAccess#canChooseResource()
   */
  @Override
  public boolean canChooseResource() {
    // If I have a workspace controller, I can choose a resource.
    return workspaceController != null;
  }
  
  /**
   * @see ro.dalvetec.exml.IDEAccess#getMasterFilesSupport()
   */
  @Override
  public MasterFilesService getMasterFilesSupport() {
    // Decided once, on first use. When the feature is unavailable a null-object service is stored,
    // so this method never returns null.
    if (masterFilesSupport == null) {
      if (EditorSettings.getComponentsValidator().isMasterFilesSupportAvailable()) {
        masterFilesSupport = new MasterFilesManager2();
      } else {
        masterFilesSupport = new NullMasterFilesService();
      }
    }
    return masterFilesSupport;
  }

  /**
   * Refresh the project resources.
   * 
   * @param projectDropHandler The project drop handler.
   */
  @Override
  public void refreshFilesInProject(final ProjectDropHandler projectDropHandler) {
    if (workspaceController != null) {
      ProjectManager xProject = workspaceController.getProjectManager();
      if (xProject != null) {
        xProject.getProjectView().refreshResources(projectDropHandler);
      }
    }
  }
  
  /**
   * @see ro.dalvetec.exml.IDEAccess#refreshDMMResourcesWithSysIDs(List)
   */
  @Override
  public void refreshDMMResourcesWithSysIDs(List<String> systemIDs) {
    // Only loaded editors are visited. Unloaded map editors are skipped and do not pick up the
    // change.
    ProjectEditingSession workspaceController = getWorkspaceController();
    if(workspaceController != null) {
      MapEditorManager mapManager = workspaceController.getDitaMapManager();
      if(mapManager != null) {
        EditorHandle[] allOpen = mapManager.getAllEditors();
        if(allOpen != null && allOpen.length > 0) {
          for (EditorHandle editorHandle : allOpen) {
            if(editorHandle.isLoaded()) {
              pinMapsToEditor(systemIDs, editorHandle);
            }
          }
        }
      }
    }
  }
  
  /**
   * Pin the resources with the given IDs on the given AWT editor.
   * 
   * @param systemIDs
   *          Reources to pin.
   * @param editorHandle
   *          The current editor.
   */
  private static void pinMapsToEditor(List<String> systemIDs,
      final EditorHandle editorHandle) {
    // Every editor held by the map manager is cast to DITAMapEditor. The editor itself is
    // requested with a false argument.
    final DITAMapEditor ditaWSE = (DITAMapEditor) editorHandle.getEditor(false);
    // The editor's own URL is compared as its external form, so a system ID must match that exact
    // string. A matching editor is reloaded; all others get the list pinned.
    if(systemIDs.contains(ditaWSE.getEditorLocation().toExternalForm())) {
      //Will need to be refreshed
      revertPreservingTreeState(ditaWSE);
    } else {
      //It needs to be pinned, safe to do it on the EDT
      final MapPage page = ditaWSE.getDITAEditorPage();
      final ArrayList<URL> urls = new ArrayList<URL>();
      // Unparsable IDs are skipped and logged only at debug level, and the rest are still pinned.
      // An empty list pins an empty URL list.
      Iterator<String> it = systemIDs.iterator();
      while (it.hasNext()) {
        String string = it.next();
        try {
          URL mapURL = new URL(string);
          urls.add(mapURL);
        } catch (MalformedURLException e1) {
          if (logger.isDebugEnabled()) {
            logger.debug(e1.getMessage(), e1);    
          }
        }
      }
      // Invoke in AWT
      ClipboardUtil.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            page.pin(urls);
          }
        });
    }
  }

  /**
   * Reload the given editor preserving the tree state.
   * 
   * @param ditaWSE
   */
  private static void revertPreservingTreeState(final DITAMapEditor ditaWSE) {
    // The page is looked up by key and cast to MapPage, so the editor must have a page registered
    // under this key.
    final MapPage page = (MapPage) ditaWSE.getEditorPage("DITA_Maps_Manager");
    // The previous watcher state is saved so the finally block restores it rather than forcing it
    // on.
    final boolean wasChangeWatcherEnabled = 
      ditaWSE.getFileChangeWatcher().isEnabled();

    // Disable the file change watcher because otherwise we receive the file modified event
    ditaWSE.getFileChangeWatcher().setEnabled(false);
    try {
      //Save the tree state
      final TreeStateInfo[] stateInfo = new TreeStateInfo[1];

      // Invoke in AWT
      ClipboardUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          stateInfo[0] = TreeStateManager.createTreeStateInfo(
              ditaWSE.getEditorLocation(), page.getTree());
        }
      });

      //Reload normally
      ditaWSE.revert(false);

      final TreeStateInfo treeState = stateInfo[0];
      // If no state was captured, the reloaded tree keeps its default expansion.
      if(treeState != null) {
        //Restore the tree state
        // Invoke in AWT
        ClipboardUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            TreeStateManager.restoreTreeState(treeState,
                page.getTree());
          }
        });
      }
    } finally {
      // Runs even when the capture, revert or restore throws, so the watcher is never left
      // disabled.
      ditaWSE.getFileChangeWatcher().setEnabled(wasChangeWatcherEnabled);
    }
  }
  
  
  /**
   * @see ro.dalvetec.exml.IDEAccess#doBrowseRemote(URL, boolean)
   */
  @Override
  public URL doBrowseRemote(URL initialURL, boolean canAddResources) {
    URL result = null;

    RemoteResourceChooser remoteChooser = RemoteResourceChooser.getInstance();
    // A false answer from the dialog leaves the result null.
    boolean resourceExists = remoteChooser.showDialog(0, initialURL, canAddResources);
    if (resourceExists) {
      result = remoteChooser.getSelectedURL();
    }
    return result;
  }
  
  /**
   * @see ro.dalvetec.exml.IDEAccess#doMoveResource(java.io.File, java.io.File, boolean)
   */
  @Override
  public void doMoveResource(File oldFile, File newFile, boolean move) {
    // Without SVN access the move is not performed by this method at all.
    if(svnAccess != null) {
      svnAccess.moveResource(oldFile, newFile, move);
    }
  }

  /**
   * Set the SVN access.
   * 
   * @param svnAccess the SVN access.
   */
  public void setSvnAccess(SvnAccess svnAccess) {
    this.svnAccess = svnAccess;
  }
  /**
   * @see ro.dalvetec.exml.IDEAccess#disableOpen(java.lang.String)
   */
  @Override
  public void disableOpen(String urlStringAsString) {
    // The workspace controller, when present, takes over; the superclass handles only the case
    // without one.
    if (workspaceController != null) {
      workspaceController.disableOpen(urlStringAsString);
    } else {
      super.disableOpen(urlStringAsString);
    }
  }

  /**
   * @see ro.dalvetec.exml.IDEAccess#showOpenFindResource(java.lang.String, boolean, boolean)
   */
  @Override
  public void showOpenFindResource(String resourceToFind, boolean replace, boolean show) {
    if (findResourcePanel != null) {
      findResourcePanel.openResource(resourceToFind, replace);
      showDockableView("Open_find_resource", show);
    }
  }

  /**
   * Save all writable loaded editors.
   * 
   * @return <code>true</code> if the save of all editors should proceed.
   */
  @Override
  public boolean saveAllEditors() {
    // No dialog appears and true is returned when no editor is modified. Both the main editors and
    // the DITA map editors are checked.
    boolean shouldSave = true;
    // Check the modified state of the open editors and save.
    if( EditorsStateUtil.hasModifiedEditors(editorManager) || 
        (workspaceController != null &&
         EditorsStateUtil.hasModifiedEditors(workspaceController.getDitaMapManager()))){
      StringBuilder sb = new StringBuilder();
      sb.append(messages.getString("All_opened_files_will_be_saved"));
      sb.append("\n");
      sb.append(messages.getString("Do_you_want_to_continue"));
      // Any answer other than YES, including closing the dialog, returns false.
      int answer = showConfirmDialog(messages.getString("Save"), sb.toString());
      if(JOptionPane.YES_OPTION == answer){
        // New, never-saved documents are left out of the save.
        if (workspaceController != null) {
          workspaceController.saveAllExceptNew();
        } else {
          editorManager.saveAllExceptNew();
        }
      }else{
        shouldSave = false;
      }
    }
    
    return shouldSave;
  }
  
  /**
   * Brings into focus the information view and displays more details about
   * the error.
   */
  @Override
  public void showMoreDetailsAboutValidation() {
    // A missing Information frame makes this a no-op.
    DockableFrame findAllReferencesViewFrame = 
      dockingManager.getFrame("Information");
    if (findAllReferencesViewFrame != null) {
      showDockableView("Information", true);
      try {
        // The first component of the frame's content pane must be the InformationPanel, or the
        // cast fails.
        InformationPanel 
          informationComponent = (InformationPanel)findAllReferencesViewFrame.getContentPane().getComponents()[0];
        informationComponent.showDetails();
      } catch (BadLocationException e1) {
        logger.error(e1.getMessage(), e1);
      }
    }
  }

  @Override
  public String getActiveFrameTag() {
    return dockingManager.getActiveFrameKey();
  }

  @Override
  public URL getProjectURL() {
    // Null when there is no workspace controller, no project manager, or no project URL.
    return Optional.ofNullable(this.getWorkspaceController())
    .map(ProjectEditingSession::getProjectManager)
    .map(ProjectManager::getProjectURL).orElse(null);
  }
}
