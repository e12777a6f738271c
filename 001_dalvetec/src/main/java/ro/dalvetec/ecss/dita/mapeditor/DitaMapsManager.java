package ro.dalvetec.ecss.dita.mapeditor;

import com.jidesoft.docking.DockableFrame;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.tree.TreeCellRenderer;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.ui.DiffFilePresenter;
import ro.dalvetec.ecss.component.ui.review.navigation.ReviewDocumentsNavigator;
import ro.dalvetec.ecss.conditions.AbstractConditionsHandler;
import ro.dalvetec.ecss.conditions.ConditionsDocumentListener;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetManager;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.review.MapReviewNavigator;
import ro.dalvetec.ecss.dita.mapeditor.state.MapTreeStateInfo;
import ro.dalvetec.ecss.dita.mapeditor.state.MapTreeStateListener;
import ro.dalvetec.ecss.dita.mapeditor.recent.RecentFilesContainer;
import ro.dalvetec.ecss.dita.reference.keyref.KeyChangeListener;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.context.ContextNode;
import ro.dalvetec.ecss.dita.reference.keyref.context.ElementKeyrefContext;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorAccessProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.docking.DockingUtil;
import ro.dalvetec.exml.editor.BaseEditorManager;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorDescriptor;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorLoadContext;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorPaneHandler;
import ro.dalvetec.exml.editor.EditorUrlListener;
import ro.dalvetec.exml.editor.autorecovery.AutorecoveryManager;
import ro.dalvetec.exml.editor.autorecovery.DiffEditorListener;
import ro.dalvetec.exml.editor.opening.DitaMapOpenHandler;
import ro.dalvetec.exml.editor.opening.EditorOpenException;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.Refreshable;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.PropertyEvent;
import ro.dalvetec.ui.PlatformUtil;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.ApplicationTree;
import ro.dalvetec.ui.application.BackgroundTask;
import ro.dalvetec.ui.application.TaskQueue;
import ro.dalvetec.ui.registry.UiComponentRegistry;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * Editor manager for the DITA Maps Manager view.
 */
public class DitaMapsManager extends BaseEditorManager implements MapEditorManager, DitaMapOpenHandler {

  
  /**
   * The parent editor manager. 
   */
  private final DitaMapEditorManager editorManager;

  /**
   * Flag indicating that all editors are being closed. 
   */
  private boolean closingAll = false;

  /**
   * Editor listener.
   */
  private EditorManagerAdapter editorListener;
  
  /**
   * URL listener that refreshes the opened maps.
   */
  private EditorUrlListener localRefreshGuard;

  /**
   * Flag indicating that the frame must be automatically shown.
   */
  private boolean frameAutoShow = true;

  /**
   * Links the maps with the opened editors. 
   */ 
  private MapEditorLinker resourceLocker;

  /**
   * Queue for the reference indexing tasks.
   */
  private static final TaskQueue indexTaskQueue =
  new TaskQueue("Index DITA Map references", false);
  /**
   * Tracks the opened map editors.
   */
  private final MapReferenceIndex referenceIndex = new MapReferenceIndex();
  /**
   * The key scope provider set for the current thread.
   */
  private ThreadLocal<KeyScopeProvider> keyScopeContext = new ThreadLocal<KeyScopeProvider>();
  /**
   * The review documents navigator.
   */
  private MapReviewNavigator reviewNavigator;
  /**
   * Auto-recovery manager.
   */
  private AutorecoveryManager autorecoveryManager;  
  /**
   * The list of listeners notified when the selection or the opened maps change.
   */
  private List<Refreshable> pageAuthorListeners = new ArrayList<Refreshable>();
  /**
   * Constructor.
   *
   * @param editorManager The parent editor manager.
   */
public DitaMapsManager(DitaMapEditorManager editorManager) {
	
    
    // The author access provider reads the parent editor manager only when it is called, so
    // building the review navigator before that field is set is harmless.
    reviewNavigator = new MapReviewNavigator(this,
        new AuthorAccessProvider() {
          @Override
          public AuthorAccess getAuthorAccess() {
            AuthorAccess authorAccess = null;
            AuthorEditorPage page = getSelectedAuthorPage();
            if (page != null) {
              authorAccess = page.getViewport().getAuthorAccess();
            }
            return authorAccess;
          }
        });
    
    this.editorManager = editorManager;    
   
    resourceLocker = new MapEditorLinker(this, editorManager);
    editorListener = new EditorManagerAdapter() {
    	
      @Override
      public void editorOpened(EditorHandle editorHandle) {
        onEditorOpened(editorHandle);
      }

      
      @Override
      public void editorClosed(EditorHandle editorHandle) {
        notifyPageAuthorListeners();
        // A closed editor's page host is unregistered from the reference index so it is no longer
        // tracked.
        referenceIndex.unregister(editorHandle.getPageHost(false));
      }

      
      @Override
      public void editorSelected(EditorPageHost editorHost) {
        // Showing the frame is skipped during closeAll and when the selection becomes empty. The
        // listeners are notified in every case.
        if (!closingAll && editorHost != null) {
          ensureFrameVisible(null);
        }
        notifyPageAuthorListeners();
      }

     
      @Override
      public void editorModified(EditorPageHost editorHost, boolean contentModified, int modifiedEventType, int startOffset) {
        // Every modification of a map schedules an autosave through the reference index.
        referenceIndex.scheduleAutosave(editorHost);
      }


    };
    addEditorManagerListener(editorListener);
    
    editorsPane.addPaneListener(new EditorPaneHandler(this));
    
    
    addEditorManagerListener(new MapTreeStateListener());

    // check if the document types change and we have to refresh them
    Options.getInstance().addPropertyListener(new KeyedOptionListener(new String[]{"document.types", "document.types.order"}) {

      /**
       * @see ro.dalvetec.options.KeyedOptionListener#update()
       */
      @Override
      public void update() {
        // Both the document types list and their order trigger the refresh.
        refreshDocumentTypes();
      }
    });
    
    // propagate the resource locking option to the opened editors
    Options.getInstance().addPropertyListener(new KeyedOptionListener("lock.local.resources.for.editing") {

      /**
       * @see ro.dalvetec.options.PropertyListener#updateWithEvent(ro.dalvetec.options.PropertyEvent)
       */
      @Override
      public void updateWithEvent(PropertyEvent event) {
        EditorHandle[] editorHandle = getAllEditors();
        for (int i = 0; i < editorHandle.length; i++) {
          // Editors that are not loaded have no page host to update and are skipped. Both option
          // values are passed as Boolean.
          if (editorHandle[i].isLoaded()) {
            EditorPageHost host = editorHandle[i].getPageHost(false);
            host.localResourceLockingOptionChanged(
                (Boolean)event.getOldValue(), (Boolean)event.getNewValue());
          }
        }
      }
      /**
       * @see ro.dalvetec.options.KeyedOptionListener#update()
       */
      @Override
      public void update() {
      }
    });


    /**
     * Update the references in the opened maps when an URL
     * is reported by the parent editor manager.
     */
    new EditorUrlListener(editorManager, true) {

      /**
       * @see ro.dalvetec.exml.editor.EditorUrlListener#onSave(java.net.URL)
       */
      @Override
      protected void onSave(URL url) {
        // Saves reported by the parent manager only update references. The map opened for that URL
        // may still be reverted if it is unmodified.
        refreshDependentEditors(url, false);
      }

    };

    /**
     * Refresh the opened maps when an URL is reported by this manager.
     */
    localRefreshGuard = createUrlChangeWatcher(editorManager); 
    /**
     * Listen for changes in read-only property and update the editors.
     */
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("can.edit.read.only.files") {
          @Override
          public void update() {
            EditorHandle[] editors = getAllEditors();
            if (editors != null) {
              for (int i = 0; i < editors.length; i++) {
                // Each loaded editor is given the current option value, read again from Options,
                // not a cached one.
                if (editors[i].isLoaded()) {
                  EditorPageHost ditaMapEditor =
                  editors[i].getPageHost(false);
                  ditaMapEditor.setCanEditReadOnlyFiles(Options
                      .getInstance().getBooleanProperty(
                          "can.edit.read.only.files"));
                }
              }
            }
          }
        });

    /**
     * Handle property changes for the index refresh when opening maps.
     */
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("refresh.index.when.opening.maps") {
          @Override
          public void update() {
            // Turning the option off schedules nothing. Turning it on re-indexes every loaded map
            // editor in one background task, and only when a project manager exists.
            final boolean wantsAutomaticIndexRefresh = Options.getInstance().getBooleanProperty(
                "refresh.index.when.opening.maps");
            // only do it if a project is available for this maps manager
            final ProjectManager projectManager = getProjectManager();
            if (projectManager != null && wantsAutomaticIndexRefresh) {
              indexTaskQueue.schedule(
                  new BackgroundTask() {

                    @Override
                    protected void execute() {
                      // Go and trigger the refresh for each editor handle
                      EditorHandle[] editors = getAllEditors();
                      if (editors != null) {
                        for (int i = 0; i < editors.length; i++) {
                          if (editors[i].isLoaded()) {
                            EditorPageHost ditaMapEditor = editors[i].getPageHost(false);
                            if (ditaMapEditor instanceof DitaMapEditor) {
                              DitaMapEditor mapEditorHost = (DitaMapEditor) ditaMapEditor;
                              // The project is read through the project manager when the task
                              // runs, not when it is scheduled.
                              MapIndexRefresher.refreshIndex(mapEditorHost, projectManager.getResourceIndex());
                            }
                          }
                        }
                      }
                    }
                  }, 0);
            }
          }
        });
    autorecoveryManager = new AutorecoveryManager(1);
    
    DiffEditorListener diffEditorListener = new DiffEditorListener(this);
    this.addEditorManagerListener(diffEditorListener);
    //Register a editor document with diff file presenter.
    DiffFilePresenter diffFilePresenter = ApplicationContext.getInstance().getDiffFilePresenter();
    if (diffFilePresenter != null) {
      diffFilePresenter.setEditorDocument(diffEditorListener);
    }
    
    // The start page is shown last, after all listeners are registered.
    showStartPage();
  }

  /**
   * Create an URL listener that triggers the necessary updates after a change of opened URL state. 
   * @param editorManager        The parent editor manager. 
   * @return The URL change listener.
   */
  private EditorUrlListener createUrlChangeWatcher(final DitaMapEditorManager editorManager) {
    return new EditorUrlListener(this, false) {

      /**
       * @see ro.dalvetec.exml.editor.EditorUrlListener#onSave(java.net.URL)
       */
      @Override
      protected void onSave(URL url) {
        // The other documents
        if (editorManager != null) {
          // The parent manager is asked for the editor of the saved URL because the listener
          // watches saves made in this manager.
          EditorHandle existingEditor = editorManager.getEditorForURL(url);
          // Only a loaded, unmodified editor in the parent manager is reverted, so that it picks
          // up content saved from here. A dirty editor keeps its own edits.
          if (existingEditor != null && existingEditor.isLoaded() && !existingEditor.isModified()) {
            // force revert on the not dirty source document editor 
            EditorPageHost existingEditorHost = existingEditor.getPageHost(false);
            if (existingEditorHost.getCurrentPage() != null) {
              existingEditorHost.getCurrentPage().revert();
            }
          }
          // Update the references in the opened maps.
          refreshDependentEditors(url, true);
        }
      }

    };
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#setSynced(boolean)
   */
@Override
public void setSynced(boolean synced) {
    // Synced mode decides whether later selection and open events raise an already visible frame
    // (see ensureFrameVisible).
    frameAutoShow = synced;
  }

  /**
   * Refreshes the open editors that reference the given URL.
   * @param url The URL of the opened file. 
   * @param skipRevert <code>true</code> to not revert the unmodified map opened for the given URL.
   */
  void refreshDependentEditors(URL url, boolean skipRevert) {   
    // Map links stay off while references are rewritten, so the refresh does not itself move the
    // linked map selection. The finally block turns them back on with force, even if an update
    // throws.
    resourceLocker.setLinkEnabled(false, false);
    try {
      EditorHandle[] editorHandle = getAllEditors();
      if (editorHandle != null) {
        for (int i = 0; i < editorHandle.length; i++) {
          EditorPageHost host = editorHandle[i].getPageHost(false);
          if (host instanceof DitaMapEditor) {
            URL editorLocation = host.getEditorLocation();
            // A null URL or an editor that has no location yet is skipped entirely: neither
            // reverted nor updated.
            if (url != null && editorLocation != null) {
              // Both sides go through the same location key, so two spellings of one map's URL
              // count as the same editor. The map that was saved is at most reverted; every other
              // map only has its references to that URL updated.
              if (Equaler.verifyEquals(
                  URLUtil.getEditorLocationKey(url, true),
                  URLUtil.getEditorLocationKey(editorLocation, true))) {
                if (!skipRevert) {
                  // A map is reverted only when it has no pending changes (modified status 0) and
                  // has a current page, so unsaved edits are never dropped.
                  if (host.getModifiedStatus() == 0 && host.getCurrentPage() != null) {
                    host.getCurrentPage().revert();
                  }
                }
              } else {
                // Not the current edited editor. Update refs.
                ((DitaMapEditor) host).updateReferences(url);
              }
            }                    
          }
        }
      }
    } finally {
      resourceLocker.setLinkEnabled(true, true);
    }
  }
  
  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#setLinked(boolean, boolean)
   */
  @Override
  public void setLinked(boolean enableLinks, boolean force) {
    resourceLocker.setLinkEnabled(enableLinks, force);
  }

  /**
   * Get the tabbed pane BG.
   */
  @Override
  protected Color getTabbedPaneBackground() {
    Color tabbedPaneBackgroundColor;
    // Dark and high-contrast themes use the text background so the tabs match the tree. Other
    // themes use the default.
    if (ThemeUtil.isDarkTheme() || ThemeUtil.isHighContrastTheme()) {
      tabbedPaneBackgroundColor = ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor());
    } else {
      tabbedPaneBackgroundColor = super.getTabbedPaneBackground();
    }
    return tabbedPaneBackgroundColor;
  }
  /**
   * Returns the component identifier used for docking
   */
  @Override
  protected String getDockingComponentId() {
    return "ditaMapsArea-v";
  }
  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#createEditor(java.lang.String, java.net.URL, java.lang.String, java.lang.String, long, java.util.Map)
   */
  @Override
  protected EditorPageHost createEditor(String docWorkingPackageInfo, URL systemID, String publicID,
      String rootTagHint, long grammarPoolKey, Map<String, String> customQueryParams) {
    DitaMapEditor ditaMapEditor = new DitaMapEditor(mainFrame, this, editorManager);
    // The map editor of the "DITA_Maps_Manager" view describes no document of its own.
    EditorDescriptor linkDescriptor = null;
    // The editor is told its map and sets up its page before the listeners hear of it.
    if (systemID != null) {
      ditaMapEditor.setLoadedURL(systemID);
    }
    if (ApplicationContext.getInstance() instanceof SAIDEAccess) {
      // The map's validation shows its problems through the editor access of the window.
      ditaMapEditor.setIdeAccess((SAIDEAccess) ApplicationContext.getInstance());
    }
    ditaMapEditor.initFrame();
    registerEditor(ditaMapEditor, linkDescriptor);
    ditaMapEditor.setShowPagesSwitch(false);
    ditaMapEditor.setCustomQueryParams(customQueryParams);
    return ditaMapEditor;
  }

  /**
   * Shows the docking frame of this manager.
   * On Linux and Unix platforms, when the frame was not showing and has no height, the 
   * renderer of the map tree is reset after the frame is resized.
   * @param host The editor host.
   */
  public void ensureFrameVisible(EditorPageHost host) {
    DockableFrame frame = DockingUtil.getDockableFrame(this.getComponent());
    if (frame != null) {
      // The showing state is read before showFrame, because the Linux/Unix redraw below depends on
      // whether the frame was hidden beforehand.
      boolean isVisible = frame.isShowing();
      // A hidden frame is always shown. A frame that is already visible is brought forward only
      // while auto-show, set through setSynced, is on.
      if (frame.isHidden() || frameAutoShow) {
        frame.getDockingManager().showFrame(frame.getKey(), false);
      }
      
      // This only applies when a map editor is given, the frame was not showing and it still has
      // zero height. The tree renderer is reset on the next resize so the tree is painted at its
      // real size.
      if ((PlatformDetector.isLinux() || PlatformUtil.isUnix())
          && !isVisible && frame.getHeight() == 0 && host instanceof DitaMapEditor) {
        EditorPage currentPage = ((DitaMapEditor) host).getCurrentPage();
        if (currentPage instanceof MapPage) {
          final DitaActionContext mapTree = ((MapPage) currentPage).getMapTree();
          if (mapTree != null) {
            frame.addComponentListener(new ComponentAdapter() {
              
              @Override
              public void componentResized(ComponentEvent e) {
                // The renderer swap is posted to run later so it happens after the resize has been
                // processed. Setting null and then the same renderer forces the tree to drop its
                // cached layout.
                SwingTasks.runLater(
                    () -> {
                      // Reset the renderer so that the tree is redrawn. 
                      TreeCellRenderer rendererBkup = ((ApplicationTree) mapTree).getCellRenderer();
                      ((ApplicationTree) mapTree).setCellRenderer(null);
                      ((ApplicationTree) mapTree).setCellRenderer(rendererBkup);
                    });
              }
            });
          }
        }        
      }
    }    
  }
  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#onEditorsLoaded()
   */
  @Override
  protected void onEditorsLoaded() {
    super.onEditorsLoaded();
    ensureFrameVisible(null);
  }
  /**
   * The view is not shown on startup.
   * @see ro.dalvetec.exml.editor.BaseEditorManager#showOnStartup()
   */
  @Override
  protected boolean showOnStartup() {
    return false;
  }
  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#getContentType(java.net.URL)
   */
  @Override
  protected String getContentType(URL fileURL) {
    String mimeType = null;
    // DITA maps are recognized from the URL text alone. Any other file falls back to the base
    // detection.
    if(DitaContentDetector.isDitaMap(fileURL.toString())){
      mimeType ="application/ditamap";
    }else{
      mimeType = super.getContentType(fileURL);
    }
    return mimeType;
  }
  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#closeAll()
   */
  @Override
  public boolean closeAll() {
    try {
      // While this flag is set, editor selection events raised by the closing editors do not pop
      // the frame back up. It is reset in finally so a failed close does not leave it stuck on.
      closingAll = true;
      return super.closeAll();
    } finally {
      closingAll = false;
    }
  }
    
  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#getEditorUrls(boolean)
   */
  @Override
  public Collection<URL> getEditorUrls(boolean deep) {
    EditorPageHost host = getSelectedEditor();
    if (host instanceof DitaMapEditor) {
      // Null is returned, not an empty collection, when the selected editor is not a map editor.
      return ((DitaMapEditor) host).getCurrentDITAMapReferencedURLs(deep, true);
    }
    return null;
  }

  /**
   * Gets the URLs referenced from all the opened maps. 
   * @param deep
   * @return the URLs referenced from all the opened maps. 
   */
  @Override
  public Set<URL> getSelectedUrls(boolean deep) {
    // Insertion order is kept and URLs referenced from several maps appear only once.
    Set<URL> urls = new LinkedHashSet<URL>();
    EditorHandle[] editorHandles = getAllEditors();
    if (editorHandles != null) {
      for (int i = 0; i < editorHandles.length; i++) {
        EditorPageHost host = editorHandles[i].getPageHost(false);
        if (host instanceof DitaMapEditor) {
          Collection<URL> url2Add = ((DitaMapEditor) host).getCurrentDITAMapReferencedURLs(deep, true);
          urls.addAll(url2Add);
        }
      }
    }
    return urls;
  }
  
  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#refresh()
   */
  @Override
  public void refresh() {
    EditorPageHost ph = getSelectedEditor();
    if (ph instanceof DitaMapEditor) {
      ((DitaMapEditor) ph).handleSaveBeforeTransform(false);
    }
  }

  /**
   * Return the UI component registry. 
   * @return The component registry.
   */
  public UiComponentRegistry getUiComponentRegistry(){
    return componentRegistry;
  }
  /**
   * Set the key scope context for the current thread.
   * 
   * @param context The new key scope context, or <code>null</code> to remove it.
   */
  @Override
  public void setKeyScopeContext(KeyScopeProvider context) {
    // Toggle the context
    if (context != null) {
      // Removing the entry instead of storing null leaves no value behind for this thread. The
      // context set here is seen only by the current thread.
      keyScopeContext.set(context);
    } else {
      keyScopeContext.remove();
    }
  }
  
  /**
   * Get the key scope context of the current thread.
   * 
   * @return context The key scope context.
   */
  @Override
  public KeyScopeProvider getKeyScopeContext() {
    return keyScopeContext.get();
  }
  
  /**
   * Returns all keys (and the associated KeyInfos) that can be accessed from the
   * given URL. Without a key scope context the keys of the selected DITA Map are returned.
   * @param sourceUrl The URL we want to resolve keys from.
   * @return All keys accessible for a given URL.
   */
  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL sourceUrl) {
    LinkedHashMap<String, KeyInfo> keys = new LinkedHashMap<String, KeyInfo>();

    // A thread-local context takes precedence over the selected map. If neither is present the
    // result is an empty map, never null.
    KeyScopeProvider context = keyScopeContext.get();
    if (context != null) {
      keys = context.getKeys(sourceUrl);
    } else {
      // Uses this one by default
      EditorPageHost ph = getSelectedEditor();
      if (ph instanceof DitaMapEditor) {
        KeyScopeData provider = ((DitaMapEditor)ph).gatherKeys();
        if (provider != null) {
          keys = provider.getKeyInfos();
        }
      }      
    }
    
    return keys;
  }
  
  /**
   * Return the key definition description that gives the given href value.
   *  
   * @param context The source context.
   * @param searchedHref The searched href.
   * 
   * @return The key definition description that gives the given href value. 
   */
  @Override
  public KeyInfo getKeyDefinitionForTarget(URL context, URL searchedHref) {
    KeyInfo descr = null;
    
    // Unlike getKeys there is no fallback to the selected map here. Without a thread context the
    // result is null.
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {
      descr = keyScopeProvider.getKeyDefinitionForTarget(context, searchedHref);
    }
    
    return descr;
  }
  
  /**
   * Return the key definition that has the given key name.
   *  
   * @param context The source context.
   * @param keyName The searched key name.
   * 
   * @return The key definition located in the context of the given key name.
   */
  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL context, String keyName) {
    KeyInfo descr = null;
    
    // As with the target lookup, only a thread context can answer. Otherwise null is returned.
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {
      descr = keyScopeProvider.getKeyDefinitionForKeyName(context, keyName);
    }
    
    return descr;
  }
  
  /**
   * Get the name of the key scope. 
   * @return The name of the scope.
   * 
   */
  @Override
  public String getKeyScopeName() {
    String scopeName = null;
    
    // The thread context wins. Otherwise the name comes from the key data gathered by the selected
    // map editor, and it is null when the selection is not a map editor.
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {      
      scopeName = keyScopeProvider.getKeyScopeName();
    } else {
      // Uses the selected one by default
      EditorPageHost ph = getSelectedEditor();
      if (ph instanceof DitaMapEditor) {
        KeyScopeData data = ((DitaMapEditor)ph).gatherKeys();
        if (data != null) {
          scopeName = data.getKeyScopeName();
        }
      }      
    }
    
    return scopeName;
  }

  /**
   * Return the document type object. 
   * @return The document type object. 
   */
  @Override
  public DocumentTypePO getDocumentType() {
    DocumentTypePO documentType = null;
    
    // The document type comes from the thread context, else from the selected map's key data, else
    // it is null.
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {      
      documentType = keyScopeProvider.getDocumentType();
    } else {
      // Uses the focused one by default
      EditorPageHost ph = getSelectedEditor();
      if (ph instanceof DitaMapEditor) {
        KeyScopeData data = ((DitaMapEditor)ph).gatherKeys();
        if (data != null) {
          documentType = data.getDocumentType();
        }
      }      
    }
    
    return documentType;
  }
  
  /**
   * Returns the enumeration definitions from the keys scope, starting from the 
   * given URL.  
   * @param url The URL where to start searching for enumeration definitions. 
   * @return The enumeration definitions from the keys scope
   */
  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL url) {
    LinkedHashSet<EnumerationDefInfo> enumDefs = null;
    
    // Null is returned, not an empty set, when there is neither a context nor a selected map
    // editor.
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {
      enumDefs = keyScopeProvider.getEnumerationDefs(url);
    } else {
      // Uses the focused one by default
      EditorPageHost ph = getSelectedEditor();
      if (ph instanceof DitaMapEditor) {
        KeyScopeData data = ((DitaMapEditor)ph).gatherKeys();
        if (data != null) {
          enumDefs = data.getEnumDefs();
        }
      }      
    }
    
    return enumDefs;
  }
  
  
  /**
   * Gets the key scope contexts of the URLs referenced from the given URL.
   * Without a key scope context the data gathered by the selected DITA map editor is used.
   * @param url The reference URL.
   * @return The key scope contexts of the referenced URLs.
   */
  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL url) {
    LinkedHashMap<URL, List<Stack<Set<String>>>> urlScopeContexts = null;
    
    // The thread context wins. Otherwise the selected map's gathered key data is used, if present,
    // and the result is null when none is available.
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {
      urlScopeContexts = keyScopeProvider.getURLKeyScopeContexts(url);
    } else {
      // Uses the selected one by default
      EditorPageHost ph = getSelectedEditor();
      if (ph instanceof DitaMapEditor) {
        KeyScopeData data = ((DitaMapEditor)ph).gatherKeys();
        if( data != null) {
          urlScopeContexts = data.getUrlKeyScopes(); 
        }
      }      
    }
    
    return urlScopeContexts;
  }
  
  /**
   * Builds a mapping of the copy-to values that can be resolved starting from the
   * given context.
   * 
   * @param context The reference URL for copy-to resolution. 
   * @return A map of copy-to targets.
   */
  @Override
  public LinkedHashMap<URL , URL> getCopyToMapping(URL context) {
    LinkedHashMap<URL , URL> copyToMap = null;
    
    // The copy-to mapping follows the same order: thread context, then the selected map editor,
    // else null.
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {
      copyToMap = keyScopeProvider.getCopyToMapping(context);
    } else {
      // Uses the selected one by default
      EditorPageHost ph = getSelectedEditor();
      if (ph instanceof DitaMapEditor) {
        KeyScopeData data = ((DitaMapEditor)ph).gatherKeys();
        if (data != null) {
          copyToMap = data.getCopyToMapping();
        }
      }      
    }
    
    return copyToMap;
  }
  
  /**
   * Returns the relationship links for the given URL.
   * @param contextURL The context of the resolution.
   * @return The relationship links.
   */
  @Override
  public List<RelLink> getReltableRelationships(URL contextURL) {
    List<RelLink> relationships = null;
    
    // The reltable links follow the same order: thread context, then the selected map editor, else
    // null.
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {
      relationships = keyScopeProvider.getReltableRelationships(contextURL);
    } else {
      // Uses the selected one by default
      EditorPageHost ph = getSelectedEditor();
      if (ph instanceof DitaMapEditor) {
        KeyScopeData data = ((DitaMapEditor)ph).gatherKeys();
        if (data != null) {
          relationships = data.getRelLinks();
        }
      }      
    }
    
    return relationships;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#applicationIsClosingOrHiding(boolean)
   */
  @Override
  public boolean applicationIsClosingOrHiding(boolean allowVeto) {
    // The tree state is saved whether or not the close is vetoed.
    boolean canClose = super.applicationIsClosingOrHiding(allowVeto);
    MapTreeStateInfo.getInstance().save();
    return canClose;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#applicationClosingVetoed()
   */
  @Override
  public void applicationClosingVetoed() {
    // Nothing.
  }

  /**
   * Refreshes the document types of all the opened editors.
   */
  private void refreshDocumentTypes() {
    // refresh the opened document types
    EditorHandle[] editorHandles = getAllEditors();
    for (int i = 0; i < editorHandles.length; i++) {
      EditorPageHost host = editorHandles[i].getPageHost(false);
      // Unloaded editors and hosts without a document type provider are skipped.
      DocumentTypeProvider provider = host != null ? host.getDocumentTypeProvider() : null;
      if (provider != null) {
        provider.refresh();
      }
    }
  }
  
  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#getCurrentConditionAttributesManager()
   */
  @Override
  public ProfileConditionsSetManager getCurrentConditionAttributesManager() {
    AbstractConditionsHandler conditionsHandler = null;

    EditorPageHost selectedEditor = getSelectedEditor();
    // With no selected map, a resolver from KeyRefContext can still supply a handler, but that
    // handler only knows the document type name. If a non-map editor is selected, the result is
    // null.
    if (selectedEditor == null) {
      // Test for resource set resolver. 
      KeyScopeProvider resolver = KeyRefContext.getResolver();
      if (resolver != null) {
        // Read the document type.
        final DocumentTypePO documentType = resolver.getDocumentType();
        
        if (documentType != null) {
          // Handler that only knows the document type name
          conditionsHandler =  new AbstractConditionsHandler() {
            @Override
            public String getDocumentTypeName() {
              return documentType.getName();
            }
          };
        }
      }
    } else if (selectedEditor instanceof DitaMapEditor) {
      EditorPage currentPage = ((DitaMapEditor)selectedEditor).getCurrentPage();
      if (currentPage instanceof MapPage) {
        MapPage mapPage = (MapPage) currentPage;
        // For a selected map page, the conditions handler of its map tree is returned as is.
        conditionsHandler = mapPage.getMapTree().getConditionsHandler();
      }
    }
    
    return conditionsHandler;
  }
  
  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#getCurrentDitavalStyleProvider()
   */
  @Override
  public ConditionsDocumentListener getCurrentDitavalStyleProvider() {
    EditorPageHost selectedEditor = getSelectedEditor();
    // Only a selected map editor showing a map page yields a provider. Otherwise null is returned.
    if (selectedEditor != null && selectedEditor instanceof DitaMapEditor) {
      EditorPage currentPage = ((DitaMapEditor)selectedEditor).getCurrentPage();
      if (currentPage instanceof MapPage) {
        MapPage mapPage = (MapPage) currentPage;
        return mapPage.getMapTree().getConditionsHandler();
      }
    }
    
    return null;
  }
  
  /**
   * Returns the current map start context.
   * 
   * @return The current map start context.
   */
  @Override
  public URL getStartContext() {
    URL startContext = null;
    
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    // The start context and the document location both fall back to the selected map's own
    // location when no thread context is set.
    if (keyScopeProvider != null) {
      startContext = keyScopeProvider.getStartContext();
    } else {
      EditorPageHost selectedEditor = getSelectedEditor();
      if (selectedEditor instanceof DitaMapEditor) {
        startContext = selectedEditor.getEditorLocation();
      }
    }
    
    return startContext;
  }
  
  /**
   * The thread's key scope context is the delegate of this provider.
   *
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#setDelegate(KeyScopeProvider)
   */
  @Override
  public void setDelegate(KeyScopeProvider provider) {
    setKeyScopeContext(provider);
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#hasDelegate()
   */
  @Override
  public boolean hasDelegate() {
    return getKeyScopeContext() != null;
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#getDelegate()
   */
  @Override
  public KeyScopeProvider getDelegate() {
    return getKeyScopeContext();
  }

  /**
   * The context map is the start context: the thread's key scope context, else the selected map.
   *
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#getContextMapURL()
   */
  @Override
  public URL getContextMapURL() {
    return getStartContext();
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#getRootMapURL()
   */
  @Override
  public URL getRootMapURL() {
    return getStartContext();
  }

  /**
   * Returns the current document location
   * 
   * @return Current document location
   */
  @Override
  public URL getDocumentLocation() {
    URL documentLocation = null;
    
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {
      documentLocation = keyScopeProvider.getDocumentLocation();
    } else {
      EditorPageHost selectedEditor = getSelectedEditor();
      if (selectedEditor instanceof DitaMapEditor) {
        documentLocation = selectedEditor.getEditorLocation();
      }
    }
    
    return documentLocation;
  }

  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#saveAll()
   */
  @Override
  public void saveAll() {
    try {
      // The URL watcher is switched off asynchronous mode for the length of the save, so the
      // dependent refreshes run during saveAll. The finally block restores asynchronous mode even
      // when a save fails.
      localRefreshGuard.setAsynchronous(false);
      super.saveAll();
    } finally {
      localRefreshGuard.setAsynchronous(true);
    }
  }

  /**
   * @param urlToCheck
   * @return If the url is opened in the parent editor manager.
   */
  @Override
  public boolean checkURLIsOpenedInOtherEditorManager(URL urlToCheck) {
    // With no parent manager, no URL is reported as open elsewhere.
    return editorManager != null && editorManager.getEditorForURL(urlToCheck) != null;
  }

  
  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#addKeyChangeListener(ro.dalvetec.ecss.dita.reference.keyref.KeyChangeListener)
   */
  @Override
  public void addKeyChangeListener(KeyChangeListener listener) {
    // Not implemented.
  }
  

  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#removeKeyChangeListener(ro.dalvetec.ecss.dita.reference.keyref.KeyChangeListener)
   */
  @Override
  public void removeKeyChangeListener(KeyChangeListener listener) {
    // Not implemented.
  }
  
  /**
   * Shows the welcome card.
   * 
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#showStartPage()
   */
  @Override
  public void showStartPage() {
    if(cardPanel.getLayout() instanceof CardLayout){
      CardLayout cl=(CardLayout) cardPanel.getLayout();
      // The card must be added under the same name that is shown next, otherwise CardLayout shows
      // nothing new.
      addWelcomePanel();
      cl.show(cardPanel, "Welcome");
    } 
  }

  /**
   * Load the editor for the given URL.
   * 
   * @throws EditorOpenException 
   * 
   */
  @Override
  public Object openDitaMap(URL urlToLoad, EditorLoadContext context) throws EditorOpenException {
    try {
      // Any I/O failure while opening is rethrown as EditorOpenException, so callers handle a
      // single exception type.
      return openEditor(urlToLoad, context, null, true, false, false, false, null, false);
    } catch (IOException e) {
      throw new EditorOpenException(e.getMessage(), e);
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#activateOnOpen()
   */
  @Override
  protected boolean activateOnOpen() {
    return false;
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#getSelectionDescription(java.net.URL)
   */
  @Override
  public String getSelectionDescription(URL fileUrl) {
    String selectionDescription = null;
    DitaActionContext mapPage = getCurrentMapPage();
    if (mapPage != null) {
      selectionDescription = mapPage.getSelectionDescription(fileUrl);
    }
    return selectionDescription;
  }
  
  /**
   * @return The map tree of the map selected in the Dita Maps Manager. 
   */
  private DitaActionContext getCurrentMapPage() {
    DitaActionContext actionContext = null;
    EditorPageHost selectedEditor = getSelectedEditor();
    if (selectedEditor instanceof DitaMapEditor){
      MapPage ditaEditorPage = ((DitaMapEditor) selectedEditor).getDITAEditorPage();
      if (ditaEditorPage != null) {
        actionContext = ditaEditorPage.getMapTree();
      }
    }
    return actionContext;
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#canSelectNext(java.net.URL)
   */
  @Override
  public boolean canSelectNext(URL fileUrl) {
    boolean result = false;
    DitaActionContext mapPage = getCurrentMapPage();
    if (mapPage != null) {
      result = mapPage.canSelectNext(fileUrl);
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#canSelectPrevious(java.net.URL)
   */
  @Override
  public boolean canSelectPrevious(URL fileUrl) {
    boolean result = false;
    DitaActionContext mapPage = getCurrentMapPage();
    if (mapPage != null) {
      result = mapPage.canSelectPrevious(fileUrl);
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#getNextSelectionNode(java.net.URL)
   */
  @Override
  public AuthorNode getNextSelectionNode(URL fileUrl) {
    AuthorNode result = null;
    DitaActionContext mapPage = getCurrentMapPage();
    if (mapPage != null) {
      result = mapPage.getNextSelectionNode(fileUrl);
      // Focus goes back to the map tree after the next node is computed, even when there is no
      // next node.
      mapPage.requestFocus();
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#getPreviousSelectionNode(java.net.URL)
   */
  @Override
  public AuthorNode getPreviousSelectionNode(URL fileUrl) {
    AuthorNode result = null;
    DitaActionContext mapPage = getCurrentMapPage();
    if (mapPage != null) {
      // The same applies to the previous node: the tree gets the focus whether or not a node was
      // found.
      result = mapPage.getPreviousSelectionNode(fileUrl);
      mapPage.requestFocus();
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#addSelectionListener(ro.dalvetec.exml.editor.xmleditor.pageauthor.Refreshable)
   */
  @Override
  public void addSelectionListener(Refreshable selListener) {
    if (pageAuthorListeners != null) {
      pageAuthorListeners.add(selListener);
    }
  }
  
  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#removeSelectionListener(ro.dalvetec.exml.editor.xmleditor.pageauthor.Refreshable)
   */
  @Override
  public void removeSelectionListener(Refreshable selListener) {
    if (pageAuthorListeners != null) {
      pageAuthorListeners.remove(selListener);
    }
  }  
  
  /**
   * Notify the registered listeners.
   */
  private void notifyPageAuthorListeners() {
    if (pageAuthorListeners != null) {
      // The size is read again on each pass, so a listener added during a refresh is also called
      // in that same pass.
      for (int i = 0; i < pageAuthorListeners.size(); i++) {
        pageAuthorListeners.get(i).refresh();
      }
    }
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#getSelectionCount(java.net.URL)
   */
  @Override
  public int getSelectionCount(URL fileUrl) {
    int selCount = 0;
    DitaActionContext mapPage = getCurrentMapPage();
    if (mapPage != null) {
      selCount = mapPage.getSelectionCount(fileUrl);
    }
    return selCount;
  }

  /**
   * Gets the context node at the given offset in the map opened for the given URL.
   * 
   * @param offset The offset.
   * @param url The URL of the opened map.
   * @return The context node or <code>null</code>.
   */
  @Override
  public ContextNode getContextNode(int offset, String url) throws BadLocationException {
    ElementKeyrefContext context = null;
    EditorHandle editorHandle = getEditor(url);
    if (editorHandle != null) {
      EditorPageHost page = editorHandle.getPageHost(false);
      if (page instanceof DitaMapEditor){
        AuthorNodeRef nodeAtOffset = ((DitaMapEditor) page).getDITAEditorPage().getController().getNodeRefAtOffset(offset);
        // A node is used only if the offset maps to a resolved node. Otherwise the result is null.
        if (nodeAtOffset != null && nodeAtOffset.isResolved()
            && nodeAtOffset.getNode() instanceof AuthorElement) {
          context = new ElementKeyrefContext((AuthorElement) nodeAtOffset.getNode());
        }
      }
    }
    return context;
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#isDitaMapContext()
   */
  @Override
  public boolean isDitaMapContext() {
    return true;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#getMinimumTabCount()
   */
  @Override
  protected int getMinimumTabCount() {
    return 1;
  }
  
  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#getResourceUrls()
   */
  @Override
  public Set<URL> getResourceUrls() {
    Set<URL> urls = null;
    // The resource URLs follow the same order. Null is returned when no key data is available.
    KeyScopeProvider keyScopeProvider = keyScopeContext.get();
    if (keyScopeProvider != null) {
      urls = keyScopeProvider.getResourceUrls();
    } else {
      // Uses the focused one by default
      EditorPageHost ph = getSelectedEditor();
      if (ph instanceof DitaMapEditor) {
        KeyScopeData data = ((DitaMapEditor)ph).gatherKeys();
        if (data != null) {
          urls = data.getResourceUrls();
        }        
      }      
    }
    return urls;
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider#getResourceOnlyURLs()
   */
  @Override
  public Set<URL> getResourceOnlyURLs() {
    return getResourceUrls();
  }

  /**
   * Get the selected {@link AuthorEditorPage} from the parent editor manager.
   * 
   * @return {@link AuthorEditorPage} instance or <code>null</code>.
   */
  public AuthorEditorPage getSelectedAuthorPage() {
    AuthorEditorPage page = null;
    if (editorManager != null && editorManager.getSelectedEditor() != null) {
      EditorPage currentPage = editorManager.getSelectedEditor().getCurrentPage();
      if (currentPage instanceof AuthorEditorPage) {
        page = (AuthorEditorPage) currentPage;
      }
    }

    return page;
  }

  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#getAutorecoveryManager()
   */
  @Override
  public AutorecoveryManager getAutorecoveryManager() {
    return autorecoveryManager;
  }

  @Override
  public ReviewDocumentsNavigator getReviewDocumentsNavigator() {
    return reviewNavigator;
  }
  
  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.MapEditorManager#resetEditorTabsVisibility()
   */
  @Override
  public void resetEditorTabsVisibility() {
    // Not applicable.
  }
  
  /**
   * A new editor was opened.
   * 
   * @param editorHandle The new opened editor handle.
   */
  private void onEditorOpened(EditorHandle editorHandle) {
    EditorPageHost currentEditorHost = editorHandle.getPageHost(false);
    // The frame is shown with the new host, which enables the Linux/Unix redraw path for map
    // editors.
    ensureFrameVisible(currentEditorHost);
    notifyPageAuthorListeners();
    
    if (currentEditorHost instanceof DitaMapEditor) {
      final DitaMapEditor ditaMapEditor = (DitaMapEditor) currentEditorHost;
      EditorPage currentEditorPage = ditaMapEditor.getCurrentPage();
      if (currentEditorPage instanceof MapPage) {
        DitaActionContext tree = ((MapPage) currentEditorPage).getMapTree();
        if (tree != null) {
          // Both the map tree's own selection listener and the Swing selection model notify the
          // listeners, so changes from either source reach them.
          tree.addSelectionListener(() -> notifyPageAuthorListeners());
          
          tree.getSelectionModel().addTreeSelectionListener(e -> notifyPageAuthorListeners());
        }
      }
      
      // The index refresh runs only when a project manager is available. It is queued on the
      // shared queue, so maps index one after another, not in parallel.
      final ProjectManager currentProjectManager = getProjectManager();
      if (currentProjectManager != null) {
        // refresh index task
        indexTaskQueue.schedule(
            new BackgroundTask() {
              @Override
              protected void execute() {
                MapIndexRefresher.refreshIndex(ditaMapEditor, currentProjectManager.getResourceIndex());
              }
            }, 0);
      }
    }    
  }
  
  /**
   * Replace the holder editor immediately.
   * 
   * @param editorPageHost The editor to replace with.
   * 
   * @return The replaced editor page host.
   */
  @Override
  public EditorPageHost replaceHolderEditorNow(EditorPageHost editorPageHost) {
    EditorPageHost replacedEditor = super.replaceHolderEditorNow(editorPageHost);
    

    if (replacedEditor != null) {
      
      // The replaced editor is removed from the tab zone on the event dispatch thread. Nothing is
      // removed when the base class replaced nothing.
      SwingTasks.runInEdt(()->{
        tabZone.removeEditor(replacedEditor);
      });

    }

    return replacedEditor;
  }
  /**
   * Creates the welcome panel, if not already created.
   */
  @Override
  protected void initWelcomePanel() {
    // The panel is created once. It is filled from the current file history at creation time.
    if (welcomePanel == null) {
      welcomePanel = new RecentFilesContainer();
      ((RecentFilesContainer)welcomePanel).setRecentFiles(getFileHistory());
    }
  }
  /**
   * Adds the welcome panel as the welcome card.
   */
  @Override
  protected void addWelcomePanel() {
    initWelcomePanel();
    cardPanel.add(welcomePanel, "Welcome");
  }
  /**
   * @see ro.dalvetec.exml.editor.BaseEditorManager#setFileHistory(ro.dalvetec.exml.FileHistory)
   */
  @Override
  public void setFileHistory(FileHistory mru) {
    super.setFileHistory(mru);
    // Before the panel exists, only the base history is set. initWelcomePanel picks it up later.
    if (welcomePanel != null) {
      ((RecentFilesContainer)welcomePanel).setRecentFiles(mru);
    }
  }
  /**
   * Sets the actions of the welcome panel.
   * @param welcomeActions The actions.
   */
  public void setWelcomeActions(List<Action> welcomeActions) {
    // Actions set before the welcome panel exists are not stored.
    if (welcomePanel != null) {
      ((RecentFilesContainer)welcomePanel).setActions(welcomeActions);
    }
  }
}
