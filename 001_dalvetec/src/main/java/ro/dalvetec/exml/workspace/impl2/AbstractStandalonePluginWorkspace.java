/*
 * Implements the plugin workspace on top of a project editing session. Editor queries go to the
 * session's main or DITA maps editor manager, and each page host found is wrapped in a
 * DefaultWSEditor. That wrapper is cached weakly per host and dropped when an editor is opened on
 * that host. The constructor attaches one listener registry to each editor manager that exists,
 * and the editor lookups those registries are built with share the cache. Registrations are kept
 * in per-instance lists and maps or handed to singleton registries. applicationAboutToStart sets
 * the plugin descriptor that the toolbar, view and extension registrations read until
 * applicationStarted clears it, and it loads the translations getResourceBundle builds from.
 */
package ro.dalvetec.exml.workspace.impl2;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.RelativeReferenceResolversProvider;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.reference.keyref.KeyDefinitionRegistry;
import ro.dalvetec.ecss.dom.DocumentProviderImpl;
import ro.dalvetec.ecss.extensions.PluginResourceBundleImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.images.xmlimages.mathml.MathFlowLicenseManager;
import ro.dalvetec.exml.DocumentChangeHandler;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.persistance.DocumentTypeStore;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginContributedToolbar;
import ro.dalvetec.exml.plugin.PluginContributedView;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.ai.AIAccessProvider;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIConnectorsProvider;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIFunctionsProvider;
import ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.AuthorCSSAlternativesCustomizer;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManager;
import ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.dalvetec.exml.workspace.api.options.ConfigurationOptionsProvider;
import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;
import ro.dalvetec.exml.workspace.api.standalone.InputURLChooserCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.InternalStandalonePluginWorkspace;
import ro.dalvetec.exml.workspace.api.standalone.MenuBarCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarComponentsCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ViewComponentCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefTargetInfoProvider;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectController;
import ro.dalvetec.exml.workspace.api.standalone.proxy.ProxyDetailsProvider;
import ro.dalvetec.exml.workspace.api.util.CompareUtilAccess;
import ro.dalvetec.exml.workspace.api.util.RelativeReferenceResolver;
import ro.dalvetec.exml.workspace.api.util.UtilAccess;
import ro.dalvetec.exml.workspace.api.util.XMLUtilAccess;
import ro.dalvetec.exml.workspace.api.util.refactor.XMLRefactorUtilAccess;
import ro.dalvetec.exml.workspace.api.util.validation.ValidationUtilAccess;
import ro.dalvetec.exml.workspace.impl.ValidationUtilAccessImpl;
import ro.dalvetec.exml.workspace.impl.XMLRefactorUtilAccessImpl;
import ro.dalvetec.exml.workspace.ai.DefaultAIAccessProvider;
import ro.dalvetec.exml.workspace.ai.PluginAIActionsProvider;
import ro.dalvetec.exml.workspace.ai.PluginAIConnectorsLoader;
import ro.dalvetec.exml.workspace.ai.PluginAIFunctionsLoader;
import ro.dalvetec.exml.workspace.editorsupport.DefaultWSEditor;
import ro.dalvetec.exml.workspace.impl.options.ConfigurationOptionsProviderImpl;
import ro.dalvetec.exml.workspace.impl.options.WSOptionsStorageImpl;
import ro.dalvetec.exml.workspace.impl.standalone.PluginWorkspaceLifecycle;
import ro.dalvetec.exml.workspace.transformaccess.UtilAccessImpl;
import ro.dalvetec.exml.xmlrefactory.XMLRefactoringEngine;
import ro.dalvetec.i18n.TranslationFileBundle;
import ro.dalvetec.net.protocol.http.HttpProxyArgs;
import ro.dalvetec.ui.ActionIdResolver;
import ro.dalvetec.ui.application.AppFeatureSupport;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Standalone plugin workspace implementation
 */
public abstract class AbstractStandalonePluginWorkspace extends StandaloneEnvironmentBase
    implements
      StandalonePluginWorkspace, InternalStandalonePluginWorkspace, PluginWorkspaceAccess, WorkspaceSupport, RelativeReferenceResolversProvider, WorkspaceOptions,
      PluginWorkspaceLifecycle {
  /**
   * Logger for logging.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(AbstractStandalonePluginWorkspace.class.getName());

  /**
   * Holds the util access delegate.
   */
  private UtilAccessImpl utilAccessDelegate;

  /**
   * Access to validation utilities
   */
  private ValidationUtilAccess validationUtilAccess = new ValidationUtilAccessImpl();

  /**
   * Access to XML refactoring utilities
   */
  private final XMLRefactorUtilAccess xmlRefactorUtilAccess = new XMLRefactorUtilAccessImpl(
      new XMLRefactoringEngine());

  /** The options storage */
  private WSOptionsStorageImpl optionsStorage;

  /**
   * Cache of the {@link WSEditor}s created for the page hosts. The page hosts are weak keys and
   * the editors, which reference their page hosts, are held weakly too, so an entry does not keep
   * its page host alive.<br/>
   * Entries are removed through the {@link EditorLookup} created below.
   */
  private final WeakHashMap<EditorPageHost, WeakReference<WSEditor>> editorCache = new WeakHashMap<>();

  /**
   * Customizer for the input url chooser.
   */
  private List<InputURLChooserCustomizer> urlChooserCustomizers = new ArrayList<>();

  /**
   * The customizer registry of the current instance of the JFrame.
   */
  private CustomizerRegistry customizers;
  /**
   * The DITA maps editing area listeners registry.
   */
  private EditorChangeListenerRegistry secondaryEditorListeners;

  /**
   * The main editing area listeners registry.
   */
  private EditorChangeListenerRegistry primaryEditorListeners;

  /** The default AI WS provider. */
  private final DefaultAIAccessProvider aiAccessProvider = new DefaultAIAccessProvider();

  /** The external AI tools functions provider. */
  private final PluginAIFunctionsLoader externalAIFunctionsProvider = new PluginAIFunctionsLoader();

  /** The external AI connectors provider. */
  private final ExternalAIConnectorsProvider externalAIConnectorsProvider = new PluginAIConnectorsLoader();

  /* The external AI actions provider */
  private final ExternalAIActionsProvider externalAIActionsProvider = new PluginAIActionsProvider();

  /**
   * The options provider access instance.
   */
  private final ConfigurationOptionsProvider configurationOptionsProvider = new ConfigurationOptionsProviderImpl();

  /**
   * The registered relative reference resolvers, grouped by key.
   */
  private Map<String, List<RelativeReferenceResolver>> relativeReferenceResolvers = null;

  /**
   * Map of provider to use for DITA target URL in a ditamap.
   */
  private Map<String, List<TopicRefTargetInfoProvider>> topicRefTargetInfoProviders = null;

  /**
   * The plugin descriptor. Set by {@link #applicationAboutToStart(PluginDescriptor)}
   * and cleared by {@link #applicationStarted()}.
   */
  private PluginDescriptor pluginDescriptor;

  /**
   * The resource bundle.
   */
  private PluginResourceBundle resourceBundle;

  /**
   * The i18n properties to use for the resource bundle of the plugin.
   * It's filled using the translations provided when 'applicationAboutToStart' is called.
   */
  private Properties i18nProperties = new Properties();

  /**
   * The project controller for this workspace.
   */
  private final ProjectEditingSession project;

  /**
   * Constructor.
   *
   * @param project The project controller.
   * @param customizers The customizer registry of the current instance of the JFrame.
   */
  public AbstractStandalonePluginWorkspace(ProjectEditingSession project, CustomizerRegistry customizers) {
    // The session itself fills the first three base-class arguments, and its main editor manager
    // fills the last two.
    super(project, project, project, project.getMainEditorManager(), project.getMainEditorManager());
    this.project = project;
    this.customizers = customizers;

    // Create a new UtilAccessImpl delegate to take into account the document type when expanding variables
    utilAccessDelegate = new UtilAccessImpl() {
      /**
       * @see ro.dalvetec.exml.workspace.transformaccess.UtilAccessImpl#expandEditorVariables(java.lang.String, java.net.URL)
       */
      @Override
      public String expandEditorVariables(String urlStr, URL contextURL) {
        // Without a context URL there is no editor to consult, so only the inherited expansion
        // runs.
        if (contextURL != null) {
          // The main editing area is searched before the DITA maps area, so when both have the URL
          // open the main editor's document type is used; getEditorAccess asks the handle for its
          // page host with createIfPlaceholder set to true.
          WSEditor ed = AbstractStandalonePluginWorkspace.this.getEditorAccess(contextURL, StandalonePluginWorkspace.MAIN_EDITING_AREA);
          if (ed == null) {
            ed = AbstractStandalonePluginWorkspace.this.getEditorAccess(contextURL, StandalonePluginWorkspace.DITA_MAPS_EDITING_AREA);
          }
          if (ed != null) {
            // Expand first using the framework store location of the editor's document type
            String frameworkStoreLocationStr = ed.getDocumentTypeInformation() != null ?
                ed.getDocumentTypeInformation().getFrameworkStoreLocation() : null;
            // Editors with no document type information, or whose document type has no framework
            // store location, skip this first pass.
            if (frameworkStoreLocationStr != null) {
              try {
                EditorVariableExpander2 expander = DocumentTypeStore.createEditorVariableExpander(frameworkStoreLocationStr);
                if (expander != null) {
                  // This framework pass runs before the inherited one, so variables the framework
                  // expander knows are replaced with its values and whatever remains is left to
                  // super.
                  urlStr = expander.expand(urlStr, EditorVariables.RewriteMode.REWRITE_ABSOLUTE);
                }
              } catch (MalformedURLException e) {
                // A malformed store location is only logged, so urlStr keeps its value from before
                // this pass and still reaches the inherited expansion below.
                logger.error(String.valueOf(e), e);
              }
            }
          }
        }
        // Runs in every case, whether or not an editor or an expander was found.
        return super.expandEditorVariables(urlStr, contextURL);
      }
    };

    // The registry is built with a lookup over the main manager, but it is registered as that
    // manager's listener only when the manager exists; listeners added through
    // addEditorChangeListener are stored in it either way.
    primaryEditorListeners = new EditorChangeListenerRegistry(createEditorManagerListener(project.getMainEditorManager()));
    if (project.getMainEditorManager() != null) {
      project.getMainEditorManager().addEditorManagerListener(primaryEditorListeners);
    }
    // Same wiring for the DITA maps area; in the listener methods this registry serves every
    // editing-area value other than MAIN_EDITING_AREA.
    secondaryEditorListeners = new EditorChangeListenerRegistry(createEditorManagerListener(project.getDitaMapEditorManager()));
    if (project.getDitaMapEditorManager() != null) {
      project.getDitaMapEditorManager().addEditorManagerListener(secondaryEditorListeners);
    }

    // The storage for options.
    optionsStorage = new WSOptionsStorageImpl();
    // Every workspace gives its options storage this fixed prefix before getOptionsStorage hands
    // it out.
    optionsStorage.setOptionsDoctypePrefix("PLUGIN_CUSTOM_OPTIONS");
  }

  /**
   * Creates the editor lookup over the given editor manager, backed by the editor cache.
   */
  private EditorLookup createEditorManagerListener(DitaMapEditorManager manager) {
    // The lookup captures the given manager and this workspace's editor cache, so the main-area
    // and DITA-maps-area lookups share one cache keyed by page host.
    return new EditorLookup() {
      @Override
      public void editorOpened(EditorPageHost newEditorHost) {
        // Dropping the entry when an editor is opened on a host makes the next getOrCreateWSEditor
        // call for it build a fresh DefaultWSEditor instead of returning the previous wrapper.
        editorCache.remove(newEditorHost);
      }

      @Override
      public Optional<WSEditor> findEditorByURL(URL resourceURL) {
        ro.dalvetec.exml.workspace.api.editor.WSEditor wsEditor = null;
        EditorHandle editorsHandle = manager.getEditorForURL(resourceURL);
        // Handles that are not available yield an empty Optional; for available ones the page host
        // is requested with createIfPlaceholder false, unlike getEditorAccess.
        if (editorsHandle != null && editorsHandle.isAvailable()) {
          wsEditor = getOrCreateWSEditor(editorsHandle.getPageHost(false));
        }
        return Optional.ofNullable(wsEditor);

      }

      @Override
      public Optional<WSEditor> getEditor(EditorPageHost editorPageHost) {
        // getOrCreateWSEditor builds an editor whenever none is cached, so this Optional is never
        // empty.
        return Optional.ofNullable(getOrCreateWSEditor(editorPageHost));
      }
    };
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getUtilAccess()
   */
  @Override
  public UtilAccess getUtilAccess() {
    // The same delegate object serves getUtilAccess, getXMLUtilAccess and getCompareUtilAccess, so
    // all three share the expandEditorVariables override defined in the constructor.
    return utilAccessDelegate;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getXMLUtilAccess()
   */
  @Override
  public XMLUtilAccess getXMLUtilAccess() {
    return utilAccessDelegate;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getValidationUtilAccess()
   */
  @Override
  public ValidationUtilAccess getValidationUtilAccess() {
    return validationUtilAccess;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getCompareUtilAccess()
   */
  @Override
  public CompareUtilAccess getCompareUtilAccess() {
    return utilAccessDelegate;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.EditorAccess#getAllEditorLocations(int)
   */
  @Override
  public URL[] getAllEditorLocations(int editingAreaType) {
    // Starts from an empty array, so a DITA maps area without a manager yields no URLs rather than
    // null.
    URL[] allEditors = new URL[0];
    // Any value other than MAIN_EDITING_AREA is treated as the DITA maps area.
    if (editingAreaType == StandalonePluginWorkspace.MAIN_EDITING_AREA) {
      allEditors = collectEditorURLs(project.getMainEditorManager());
    }
    else {
      if (project.getDitaMapEditorManager() != null) {
        allEditors = collectEditorURLs(project.getDitaMapEditorManager());
      }
    }
    return allEditors;

  }

  /**
   * Get all opened editor URLs on an editor manager.
   * @param editorManager The editor manager
   * @return The URLs
   */
  private static URL[] collectEditorURLs(DitaMapEditorManager editorManager) {
    // Handles that are not available are skipped, so the array can be shorter than the manager's
    // editor count; the order follows getAllEditors.
    EditorHandle[] editorsHandlers = editorManager.getAllEditors();
    List<URL> urls = new ArrayList<>();
    for (int i = 0; i < editorsHandlers.length; i++) {
      if (editorsHandlers[i].isAvailable()) {
        urls.add(editorsHandlers[i].getURL());
      }
    }
    return urls.toArray(new URL[0]);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.EditorAccess#getCurrentEditorAccess(int)
   */
  @Override
  public WSEditor getCurrentEditorAccess(int editingAreaType) {
    // Returns null when the area has no selected editor or, outside the main area, when there is
    // no DITA maps manager.
    WSEditor editor = null;
    EditorPageHost pageHost = null;
    if (editingAreaType == StandalonePluginWorkspace.MAIN_EDITING_AREA) {
      pageHost = project.getMainEditorManager().getSelectedEditor();
    } else {
      if (project.getDitaMapEditorManager() != null) {
        pageHost = project.getDitaMapEditorManager().getSelectedEditor();
      }
    }
    if (pageHost != null) {
      // Goes through the cache, so repeated calls while the same editor stays selected return the
      // same WSEditor object, as long as an earlier result is still referenced.
      editor = getOrCreateWSEditor(pageHost);
    }
    return editor;
  }

  /**
   * Get or create a WSEditor for the given page host.
   * @param currentPageHost The page host for which to create a WSEditor
   *
   * @return the result.
   */
  private WSEditor getOrCreateWSEditor(EditorPageHost currentPageHost) {
    // Keeps one DefaultWSEditor per page host while it is still referenced, so repeated calls for
    // a host return the same instance until editorOpened drops it. The host is the editor and its
    // reloader, and its scenario invoker when it is one.
    WeakReference<WSEditor> ref = editorCache.get(currentPageHost);
    // The host is a weak key and the editor is held through a weak reference, so either may have
    // been collected; a cleared reference is treated like a missing entry and replaced.
    WSEditor editor = ref != null ? ref.get() : null;
    if (editor == null) {
      editor = new DefaultWSEditor(currentPageHost, currentPageHost,
          currentPageHost instanceof ScenarioInvoker ? (ScenarioInvoker) currentPageHost : null);
      // put overwrites any entry whose reference was cleared, so each host maps to at most one
      // wrapper at a time.
      editorCache.put(currentPageHost, new WeakReference<>(editor));
    }
    return editor;
  }

  /**
   * Opens the document in the main editing area.
   * @see ro.dalvetec.exml.workspace.api.Workspace#open(java.net.URL)
   */
  @Override
  public boolean open(URL url) {
    // Passes both the opening specification and the page as null.
    return open(url, null, null);
  }

  /**
   * Opens the document in the main editing area, on the given page.
   * @see ro.dalvetec.exml.workspace.api.Workspace#open(java.net.URL, java.lang.String)
   */
  @Override
  public boolean open(URL url, String mode) {
    return open(url, null, mode);
  }

  /**
   * Opens the document in the main editing area, on the given page, with the given opening
   * specification.
   * @see ro.dalvetec.exml.workspace.api.Workspace#open(java.net.URL, java.lang.String, java.lang.String)
   */
  @Override
  public boolean open(URL url, String options, String mode) {
    // The page is the mode; the opening specification is handed on as the loading context.
    DitaMapEditorManager manager = project.getMainEditorManager();
    // Reports success only when a main manager exists and its open call returns a non-null result;
    // both shorter open overloads end here.
    return manager != null && manager.open(url, mode, options) != null;
  }

  /**
   * Saves the modified documents of the main editing area.
   * @see ro.dalvetec.exml.workspace.api.Workspace#saveAll()
   */
  @Override
  public void saveAll() {
    DitaMapEditorManager manager = project.getMainEditorManager();
    if (manager != null) {
      // With no main manager this does nothing; documents in the DITA maps area are not saved
      // here.
      manager.saveAll();
    }
  }

  /**
   * Closes the editor of the document in the main editing area.
   * @see ro.dalvetec.exml.workspace.api.Workspace#close(java.net.URL)
   */
  @Override
  public boolean close(URL url) {
    DitaMapEditorManager manager = project.getMainEditorManager();
    // The editor is looked up before closing, so a URL with no editor returns false without
    // calling closeEditor.
    EditorHandle handle = manager != null ? manager.getEditorForURL(url) : null;
    if (handle != null) {
      manager.closeEditor(handle.resolve(false));
    }
    // Closed when no editor of the document is left (closing a modified one may be refused).
    return handle != null && manager.getEditorForURL(url) == null;
  }

  /**
   * Closes all the editors of the main editing area.
   * @see ro.dalvetec.exml.workspace.api.Workspace#closeAll()
   */
  @Override
  public boolean closeAll() {
    DitaMapEditorManager manager = project.getMainEditorManager();
    // A missing manager counts as success because nothing can be open; otherwise the manager's
    // closeAll result decides.
    return manager == null || manager.closeAll();
  }

  /**
   * Closes the editor of the file and deletes it.
   * @see ro.dalvetec.exml.workspace.api.Workspace#delete(java.net.URL)
   */
  @Override
  public void delete(URL url) throws IOException {
    // URLs that are not local files yield null here and are rejected before any editor is closed.
    File file = URLUtil.getAbsoluteFileFromFileUrl(url);
    if (file == null) {
      throw new IOException("Only local files can be deleted: " + url);
    }
    close(url);
    // Files.delete throws NoSuchFileException for a missing file and DirectoryNotEmptyException
    // for a non-empty folder; both are IOExceptions and propagate to the caller.
    java.nio.file.Files.delete(file.toPath());
  }

  /**
   * Refreshes a location in the project view, or the folder of the project.
   * @see ro.dalvetec.exml.workspace.api.Workspace#refreshInProject(java.net.URL)
   */
  @Override
  public void refreshInProject(URL url) {
    // The headless subclass returns null here, so there this method does nothing.
    ProjectController projectController = getProjectManager();
    if (projectController != null) {
      // A null url stands for the project itself: the project URL is used, and the folder
      // containing that project file is refreshed.
      URL location = url != null ? url : projectController.getCurrentProjectURL();
      File file = location != null ? URLUtil.getAbsoluteFileFromFileUrl(location) : null;
      if (file != null) {
        // Example: with url null and the project at /work/site.proj, /work is refreshed; with url
        // /work/doc.xml, that file itself is passed; a URL that is not a local file refreshes
        // nothing.
        projectController.refreshFolders(new File[] {url != null ? file : file.getParentFile()});
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.EditorAccess#isPlaceholderEditor(java.net.URL, int)
   */
  @Override
  public boolean isPlaceholderEditor(URL url, int editingAreaType) {
    // Passes createIfPlaceholder as false, unlike getEditorAccess; a URL with no editor gives
    // false.
    EditorPageHost pageHost = getEditorForLocation(url, editingAreaType, false);
    return pageHost != null && pageHost.isPlaceHolderEditor();
  }

  /**
   * Resolves the page host for a URL in one editing area, using the main manager for
   * MAIN_EDITING_AREA and the DITA maps manager for any other value. Returns null when the project
   * or the chosen manager is absent or no editor has the URL; createIfPlaceholder is passed to the
   * handle unchanged.
   */
  private EditorPageHost getEditorForLocation(URL url, int editingAreaType, boolean createIfPlaceholder) {
    EditorPageHost pageHost = null;
    if (project != null) {
      EditorHandle editorsHandle = null;
      if (editingAreaType == StandalonePluginWorkspace.MAIN_EDITING_AREA) {
        if (project.getMainEditorManager() != null) {
          editorsHandle = project.getMainEditorManager().getEditorForURL(url);
        }
      } else {
        if (project.getDitaMapEditorManager() != null) {
          editorsHandle = project.getDitaMapEditorManager().getEditorForURL(url);
        }
      }
      if (editorsHandle != null) {
        pageHost = editorsHandle.getPageHost(createIfPlaceholder);
      }
    }
    return pageHost;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.EditorAccess#getEditorAccess(java.net.URL, int)
   */
  @Override
  public WSEditor getEditorAccess(URL url, int editingAreaType) {
    WSEditor editor = null;
    // Passes true, the opposite of isPlaceholderEditor, so the handle is asked for its page host
    // with createIfPlaceholder set; the variable expansion in the constructor goes through this
    // lookup too.
    EditorPageHost pageHost = getEditorForLocation(url, editingAreaType, true);

    if (pageHost != null) {
      editor = getOrCreateWSEditor(pageHost);
    }

    return editor;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.EditorAccess#addEditorChangeListener(ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener, int)
   */
  @Override
  public void addEditorChangeListener(WSEditorChangeListener listener, int editingAreaType) {
    // Only MAIN_EDITING_AREA selects the primary registry; every other value, including unknown
    // ones, goes to the DITA maps registry.
    if (editingAreaType == StandalonePluginWorkspace.MAIN_EDITING_AREA) {
      primaryEditorListeners.addListener(listener);
    } else {
      secondaryEditorListeners.addListener(listener);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.EditorAccess#getEditorChangeListeners(int)
   */
  @Override
  public WSEditorChangeListener[] getEditorChangeListeners(int editingAreaType) {
    if (editingAreaType == StandalonePluginWorkspace.MAIN_EDITING_AREA) {
      return primaryEditorListeners.getListeners();
    }
     // Any non-main value returns the DITA maps listeners, matching addEditorChangeListener.
     return secondaryEditorListeners.getListeners();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.EditorAccess#removeEditorChangeListener(WSEditorChangeListener, int)
   */
  @Override
  public void removeEditorChangeListener(WSEditorChangeListener listener, int editingAreaType) {
    // Removal uses the same area mapping as registration, so a listener must be removed with an
    // area value that selects the registry it was added to.
    if (editingAreaType == StandalonePluginWorkspace.MAIN_EDITING_AREA) {
       primaryEditorListeners.removeListener(listener);
      }else {
        secondaryEditorListeners.removeListener(listener);
      }
  }

  /**
   * @see WorkspaceSupport#addToolbarComponentsCustomizer(ToolbarComponentsCustomizer)
   */
  @Override
  public void addToolbarComponentsCustomizer(ToolbarComponentsCustomizer customizer) {
    // Collects the component IDs of the toolbars the current plugin descriptor declares; outside
    // the applicationAboutToStart to applicationStarted window the descriptor is null and the set
    // stays empty.
    Set<String> whiteList = new HashSet<>();
    if (pluginDescriptor != null) {
      List<PluginContributedToolbar> contributedToolbars = pluginDescriptor.getContributedToolbars();
      if (contributedToolbars != null) {
        for (int i = 0; i < contributedToolbars.size(); i++) {
          whiteList.add(contributedToolbars.get(i).getComponentID());
        }
      }
    }
    // The registry receives the customizer together with the set of declared toolbar IDs.
    customizers.customizeToolbar(customizer, whiteList);
  }

  /**
   * @see WorkspaceSupport#addViewComponentCustomizer(ViewComponentCustomizer)
   */
  @Override
  public void addViewComponentCustomizer(ViewComponentCustomizer customizer) {
    // With no customizer registry, the view customizer is dropped.
    if (customizers != null) {
      Set<String> whiteList = new HashSet<>();
      if (pluginDescriptor != null) {
        List<PluginContributedView> contributedViews = pluginDescriptor.getContributedViews();
        if (contributedViews != null) {
          for (int i = 0; i < contributedViews.size(); i++) {
            // View IDs come from the descriptor's contributed views, gathered the same way as the
            // toolbar IDs.
            whiteList.add(contributedViews.get(i).getComponentID());
          }
        }
      }
      customizers.customizeViews(customizer, whiteList);
    }
  }

  /**
   * @see WorkspaceSupport#addMenuBarCustomizer(MenuBarCustomizer)
   */
  @Override
  public void addMenuBarCustomizer(MenuBarCustomizer customizer) {
    // Menu-bar customizers are passed without any ID set taken from the plugin descriptor.
    customizers.customizeMenuBar(customizer);
  }
  
  /**
   * @see WorkspaceSupport#setParentFrameTitle(String)
   */
  @Override
  public void setParentFrameTitle(String documentURL) {
    // Only a parent frame that implements DocumentChangeHandler is notified; any other frame, or
    // none, makes this a no-op. The argument is forwarded to it as the changed document's URL.
    Object classicFrame = getParentFrame();
    if(classicFrame instanceof DocumentChangeHandler) {
      DocumentChangeHandler documentChangedHandler = (DocumentChangeHandler)classicFrame;
      documentChangedHandler.onDocumentChanged(documentURL);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WorkspaceAccess#getOptionsStorage()
   */
  @Override
  public WSOptionsStorage getOptionsStorage() {
    return optionsStorage;
  }
  
  @Override
  public void addInputURLChooserCustomizer(InputURLChooserCustomizer customizer) {
    // Customizers are kept in registration order, and duplicates are not filtered.
    urlChooserCustomizers.add(customizer);
  }
  
  @Override
  public InputURLChooserCustomizer getUrlChooserCustomizer() {
    // The list is created with the field and never reassigned here, so a new chain is returned on
    // every call, even when no customizer was added.
    return urlChooserCustomizers != null ? new UrlChooserCustomizerChain(urlChooserCustomizers) : null;
  }
  
  @Override
  public void addRelativeReferencesResolver(String jsonPointer, RelativeReferenceResolver resolver) {
    // The map is created on the first registration, so getRelativeReferenceResolvers returns null
    // both before any registration and for an unknown key.
    if(relativeReferenceResolvers == null) {
      relativeReferenceResolvers = new HashMap<>();
    }
    // Resolvers for one key accumulate in registration order; registering the same resolver twice
    // adds it twice.
    List<RelativeReferenceResolver> list = relativeReferenceResolvers.computeIfAbsent(jsonPointer, k -> new ArrayList<>());
    list.add(resolver);
  }
  
  /**
   * Get the list of relative reference resolvers registered for a key.
   * 
   * @param jsonPointer The key.
   * 
   * @return List of relative reference resolvers for this key, or <code>null</code>.
   */
  public List<RelativeReferenceResolver> getRelativeReferenceResolvers(String jsonPointer) {
    return relativeReferenceResolvers == null ? null : relativeReferenceResolvers.get(jsonPointer);
  }
  
  @Override
  public void addTopicRefTargetInfoProvider(String path, TopicRefTargetInfoProvider provider) {
    // Same pattern as the relative reference resolvers: providers for one path are appended, and
    // lookups return null before the first registration or for an unregistered path.
    if(topicRefTargetInfoProviders == null) {
      topicRefTargetInfoProviders = new HashMap<>();
    }
    List<TopicRefTargetInfoProvider> list = topicRefTargetInfoProviders.computeIfAbsent(path, k -> new ArrayList<>());
    list.add(provider);
  }
  
  @Override
  public List<TopicRefTargetInfoProvider> getTargetInformationProviders(String jsonPointer) {
    // The key is matched against the path strings passed to addTopicRefTargetInfoProvider.
    return topicRefTargetInfoProviders == null ? null : topicRefTargetInfoProviders.get(jsonPointer);
  }

  @Override
  protected boolean isInViolationOfLicense() {
    // Mirrors the main editor manager's disable-open flag.
    return project.getMainEditorManager().isDisableOpen();
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getOxygenActionID(javax.swing.Action)
   */
  @Override
  public String getOxygenActionID(Action action) {
    // Resolving the ID is left entirely to ActionIdResolver.
    return  ActionIdResolver.getActionID(action);
  }
  
  /**
   * Sets the plugin descriptor and loads the plugin translations found in its "i18n" folder.
   *
   * @param pd plugin descriptor
   */
  public void applicationAboutToStart(PluginDescriptor pd) {
     // The descriptor is stored even when null, and a null descriptor loads no translations.
     pluginDescriptor = pd;

     if(pluginDescriptor != null) {
       File baseDir = pluginDescriptor.getBaseDir();
         // Hyphens become underscores, so a language tag such as en-US is looked up as en_US.
         String uiLanguage = getUserInterfaceLanguage().replace("-", "_");
         File i18nFolder = new File(baseDir, "i18n");
         // Only an i18n folder directly under the plugin's base directory is read, and only if it
         // exists.
         if (i18nFolder.exists()) {
           try {
         Properties pluginTranslations = TranslationFileBundle.loadTranslations(uiLanguage, URLUtil.correct(i18nFolder));
             if (pluginTranslations != null) {
               // Translations are merged into the existing properties, so a later call adds keys
               // and overwrites equal ones rather than replacing the whole set.
               i18nProperties.putAll(pluginTranslations);
             }
           } catch (MalformedURLException e) {
             // Ignored, the translations are not loaded.
           }
       }
     }
  }

  /**
   * Clears the plugin descriptor.
   *
   */
  public void applicationStarted() {
    // After this, the toolbar and view ID sets are empty and addPluginExtension does nothing,
    // because they all read the descriptor.
    pluginDescriptor = null;

  }

  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#setMathFlowFixedLicenseKeyForComposer(java.lang.String)
   */
  @Override
  public void setMathFlowFixedLicenseKeyForComposer(String key) {
    // These setters call static methods, so the value is not held by this workspace instance.
    MathFlowLicenseManager.setFixedLicenseKeyForComposer(key);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#setMathFlowFixedLicenseKeyForEditor(java.lang.String)
   */
  @Override
  public void setMathFlowFixedLicenseKeyForEditor(String key) {
    MathFlowLicenseManager.setFixedLicenseKeyForEditor(key);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#setMathFlowFixedLicenseFile(java.io.File)
   */
  @Override
  public void setMathFlowFixedLicenseFile(File licenseFile) {
    MathFlowLicenseManager.setFixedLicenseFile(licenseFile);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#setMathFlowInstallationFolder(java.io.File)
   */
  @Override
  public void setMathFlowInstallationFolder(File mathFlowInstallationFolder) {
    MathFlowLicenseManager.setInstallationFolder(mathFlowInstallationFolder);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#setDITAKeyDefinitionManager(ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManager)
   */
  @Override
  public void setDITAKeyDefinitionManager(KeyDefinitionManager manager) {
    // Also static: the key definition manager is registered with KeyDefinitionRegistry, not stored
    // per workspace.
    KeyDefinitionRegistry.setKeyDefinitionManager(manager);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#addAuthorCSSAlternativesCustomizer(ro.dalvetec.exml.workspace.api.editor.page.author.css.AuthorCSSAlternativesCustomizer)
   */
  @Override
  public void addAuthorCSSAlternativesCustomizer(AuthorCSSAlternativesCustomizer customizer) {
    // CSS alternatives customizers go to the shared CompositeCSSCustomizer instance, not to this
    // workspace.
    CompositeCSSCustomizer.getInstance().addCustomizer(customizer);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#removeAuthorCSSAlternativesCustomizer(ro.dalvetec.exml.workspace.api.editor.page.author.css.AuthorCSSAlternativesCustomizer)
   */
  @Override
  public void removeAuthorCSSAlternativesCustomizer(AuthorCSSAlternativesCustomizer customizer) {
    CompositeCSSCustomizer.getInstance().removeCustomizer(customizer);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#addMenusAndToolbarsContributorCustomizer
   * (ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer)
   */
  @Override
  public void addMenusAndToolbarsContributorCustomizer(MenusAndToolbarsContributorCustomizer customizer) {
    // Menu and toolbar contributors are likewise kept in the shared MenusAndToolbarsRegistry
    // instance.
    MenusAndToolbarsRegistry.getInstance().addCustomizer(customizer);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#removeMenusAndToolbarsContributorCustomizer
   * (ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer)
   */
  @Override
  public void removeMenusAndToolbarsContributorCustomizer(MenusAndToolbarsContributorCustomizer customizer) {
    MenusAndToolbarsRegistry.getInstance().removeCustomizer(customizer);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.PluginResourceBundleProvider#getResourceBundle()
   */
  @Override
  public PluginResourceBundle getResourceBundle() {
    // Built once on first call from i18nProperties; later calls return the same bundle object.
    if (resourceBundle == null) {
      resourceBundle = new PluginResourceBundleImpl(i18nProperties);
    }
    return resourceBundle;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#
   * addBatchOperationsListener(ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener)
   */
  @Override
  public void addBatchOperationsListener(BatchOperationsListener listener) {
    // Batch listeners are registered with the shared BatchOperationsRegistry, the same object that
    // getBatchOperationsListenersAccess returns.
    BatchOperationsRegistry.getInstance()
      .addListener(listener);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#
   * removeBatchOperationsListener(ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener)
   */
  @Override
  public void removeBatchOperationsListener(BatchOperationsListener listener) {
    BatchOperationsRegistry.getInstance()
      .removeListener(listener);
  }
 
  /**
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getApplicationName()
   */
  @Override
  public String getApplicationName() {
    String applicationName = null;
    // The name stays null when no main frame descriptor is available.
    ApplicationMainFrameDescriptor appDescriptor = AppFeatureSupport.getMainFrameDescriptor();
    if (appDescriptor != null) {
      applicationName = appDescriptor.getApplicationName();
    }
    return applicationName;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#getProxyDetailsProvider()
   */
  @Override
  public ProxyDetailsProvider getProxyDetailsProvider() {
    // A new provider is created on each call from the global Options instance.
    return HttpProxyArgs.createProxyDetailsProvider(Options.getInstance());
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#createAuthorDocumentProvider(java.net.URL, java.io.Reader)
   */
  @Override
  public AuthorDocumentProvider createAuthorDocumentProvider(URL searchURL, Reader reader) throws IOException {
    // isXmlSchemaUrl defaults to false.
    return createAuthorDocumentProvider(searchURL, reader, false);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#createAuthorDocumentProvider(java.net.URL, java.io.Reader, boolean)
   */
  @Override
  public AuthorDocumentProvider createAuthorDocumentProvider(URL searchURL, Reader reader, boolean isXmlSchemaUrl) throws
      IOException {
    // Each created provider gets a filter hook that passes the filter to
    // PluginUtil.addPluginStylesFilters with a null second argument.
    return new DocumentProviderImpl(
        searchURL,
        reader,
        filter -> PluginUtil.addPluginStylesFilters(filter, null),
        isXmlSchemaUrl);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace#
   * addPluginExtension(java.lang.String, ro.dalvetec.exml.plugin.PluginExtension)
   */
  @Override
  public void addPluginExtension(String extensionType, PluginExtension extension) {
    // Nothing is added when either argument is null or when no descriptor is set, which is the
    // case outside the applicationAboutToStart to applicationStarted window.
    if (extensionType != null
        && extension != null
        && pluginDescriptor != null) {
      // For each WorkspaceAccess extension the descriptor holds, one description of the new type
      // is added, copying that entry's class loader, plugin name and ID, base directory,
      // libraries, applications, platforms and options. Example: a descriptor with two
      // WorkspaceAccess entries gets two new entries.
      for (PluginDescriptor.PluginExtensionDescription desc : pluginDescriptor.getExtensions(
          "WorkspaceAccess")) {
        pluginDescriptor.addExtension(new PluginDescriptor.PluginExtensionDescription(
            extensionType,
            extension,
            desc.classLoader,
            desc.pluginName,
            desc.pluginId,
            desc.baseDir,
            desc.libraries,
            desc.classLoaderType,
            desc.applications,
            desc.platforms,
            desc.options));
      }
    }
  }
  
  @Override
  public BatchOperationsListener getBatchOperationsListenersAccess() {
    // The registry object itself is returned, typed as a BatchOperationsListener.
    return BatchOperationsRegistry.getInstance();
  }

  @Override
  public AIAccessProvider getAIAccessProvider() {
    // Each AI and configuration provider is a single instance created with the workspace and
    // returned as is on every call.
    return aiAccessProvider;
  }

  @Override
  public ExternalAIFunctionsProvider getExternalAIFunctionsProvider() {
    return externalAIFunctionsProvider;
  }

  @Override
  public ExternalAIConnectorsProvider getExternalAIConnectorsProvider() {
    return externalAIConnectorsProvider;
  }

  @Override
  public ExternalAIActionsProvider getExternalAIActionsProvider() {
    return externalAIActionsProvider;
  }

  @Override
  public ConfigurationOptionsProvider getConfigurationOptionsProvider() {
    return configurationOptionsProvider;
  }

  @Override
  public XMLRefactorUtilAccess getXMLRefactorUtilAccess() {
    return xmlRefactorUtilAccess;
  }

}
