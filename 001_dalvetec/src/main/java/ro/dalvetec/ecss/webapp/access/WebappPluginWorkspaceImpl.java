package ro.dalvetec.ecss.webapp.access;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.cache.CacheStats;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.Filter;
import javax.swing.Action;

import org.apache.http.pool.PoolStats;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.RelativeReferenceResolversProvider;
import ro.dalvetec.diff.merge.api.MergeFilesException;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.ecss.dom.AuthorDocumentProviderImpl;
import ro.dalvetec.ecss.extensions.api.component.AuthorComponentException;
import ro.dalvetec.ecss.extensions.api.component.EditorComponentProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;
import ro.dalvetec.ecss.extensions.api.webapp.SessionStore;
import ro.dalvetec.ecss.extensions.api.webapp.access.InternalWebappPluginWorkspace;
import ro.dalvetec.ecss.extensions.api.webapp.access.WebappEditingSessionLifecycleListener;
import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPreloadProcessor;
import ro.dalvetec.ecss.webapp.auth.ApplicationAuthenticationManager;
import ro.dalvetec.ecss.webapp.auth.ApplicationAuthenticationManagerImpl;
import ro.dalvetec.ecss.webapp.ditamap.DITAMapDocumentModel;
import ro.dalvetec.ecss.webapp.license.SessionFactory;
import ro.dalvetec.ecss.webapp.validation.ValidatorCache;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.exml.workspace.api.Platform;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.ai.AIAccessProvider;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIConnectorsProvider;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIFunctionsProvider;
import ro.dalvetec.exml.workspace.api.componentscollector.IComponentsProvider;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.author.AuthorPreviewComponentProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.AuthorCSSAlternativesCustomizer;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManager;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManagerProvider;
import ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.dalvetec.exml.workspace.api.options.ConfigurationOptionsProvider;
import ro.dalvetec.exml.workspace.api.options.DataSourceAccess;
import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;
import ro.dalvetec.exml.workspace.api.results.ResultsManager;
import ro.dalvetec.exml.workspace.api.standalone.InputURLChooserCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.MenuBarCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarComponentsCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ViewComponentCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.actions.ActionsProvider;
import ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefTargetInfoProvider;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectController;
import ro.dalvetec.exml.workspace.api.standalone.proxy.ProxyDetailsProvider;
import ro.dalvetec.exml.workspace.api.util.CompareUtilAccess;
import ro.dalvetec.exml.workspace.api.util.ImageInverter;
import ro.dalvetec.exml.workspace.api.util.RelativeReferenceResolver;
import ro.dalvetec.exml.workspace.api.util.UtilAccess;
import ro.dalvetec.exml.workspace.api.util.XMLUtilAccess;
import ro.dalvetec.exml.workspace.api.util.refactor.XMLRefactorUtilAccess;
import ro.dalvetec.exml.workspace.api.util.validation.ValidationUtilAccess;
import ro.dalvetec.exml.workspace.impl.AbstractPluginWorkspaceImpl;
import ro.dalvetec.exml.workspace.impl.ValidationUtilAccessImpl;
import ro.dalvetec.exml.workspace.impl.XMLRefactorUtilAccessImpl;
import ro.dalvetec.exml.workspace.impl.ai.ExternalAIActionsProviderImpl;
import ro.dalvetec.exml.workspace.impl.ai.ExternalAIConnectorsProviderImpl;
import ro.dalvetec.exml.workspace.impl.ai.ExternalAIFunctionsProviderImpl;
import ro.dalvetec.exml.workspace.impl.common.BatchOperationsListenersDispatcher;
import ro.dalvetec.exml.workspace.impl.common.CSSAlternativesCustomizersManager;
import ro.dalvetec.exml.workspace.impl.common.InternalWorkspaceAccess;
import ro.dalvetec.exml.workspace.impl.options.ConfigurationOptionsProviderImpl;
import ro.dalvetec.exml.workspace.impl.options.OptionsStorageImpl;
import ro.dalvetec.exml.workspace.impl.util.UtilAccessImpl;
import ro.dalvetec.exml.xmlrefactory.XMLRefactoringProcessor;
import ro.dalvetec.i18n.LazyResourceBundle;
import ro.dalvetec.net.protocol.http.ProxyDetailsUtil;
import ro.dalvetec.net.protocol.http.client.HttpClientConnectionsManager;
import ro.dalvetec.ui.ActionIdUtil;
import ro.dalvetec.util.ResourceDeleter;

public class WebappPluginWorkspaceImpl extends AbstractPluginWorkspaceImpl implements
    InternalWebappPluginWorkspace,
    RelativeReferenceResolversProvider,
    InternalWorkspaceAccess {

  /**
   * The logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(WebappPluginWorkspaceImpl.class.getName());

  /**
   * Global session store.
   */
  static volatile SessionStore sessionStore;
  private final UtilAccessImpl utilAccessImpl;

  private ValidationUtilAccess validationUtilAccess = new ValidationUtilAccessImpl();
  private final XMLRefactorUtilAccess xmlRefactorUtilAccess =
      new XMLRefactorUtilAccessImpl(new XMLRefactoringProcessor());
  private final OptionsStorageImpl optionsStorage;
  private final AIAccessProviderImpl aiAccessProvider = new AIAccessProviderImpl();
  private final ExternalAIFunctionsProviderImpl externalAIFunctionsProvider =
      new ExternalAIFunctionsProviderImpl();
  private final ExternalAIConnectorsProvider externalAIConnectorsProvider = new ExternalAIConnectorsProviderImpl();
  private final ExternalAIActionsProvider externalAIActionsProvider =
      new ExternalAIActionsProviderImpl();
  private final ConfigurationOptionsProvider configurationOptionsProvider = new ConfigurationOptionsProviderImpl();

  /**
   * The extensions map to resolve the relative reference URLs. The keys are the extension IDs. The
   * value is the list of resolver associated with the activated extension.
   */
  private final Map<String, List<RelativeReferenceResolver>> relativeReferenceResolvers =
      new ConcurrentHashMap<String, List<RelativeReferenceResolver>>();

  /**
   * List of listeners added by API clients.
   */
  private final List<WebappEditingSessionLifecycleListener> editingSessionListeners =
      new CopyOnWriteArrayList<>();

  /**
   * List of listeners added by API clients for DITA map documents
   */
  private final List<WebappEditingSessionLifecycleListener> ditaMapSessionListeners =
      new CopyOnWriteArrayList<>();

  /**
   * API users can add their own {@link WebappPreloadProcessor}s here. This is used to handle the preloading cycle of the
   * webapp from outside.
   */
  private final List<WebappPreloadProcessor> webappPreloadProcessors = new CopyOnWriteArrayList<>();

  /**
   * The resource bundle.
   */
  private final WebappResourceBundle resourceBundle = new WebappResourceBundle();

  /**
   * Key definition provider
   */
  private final AtomicReference<KeyDefinitionProviderSource> keyDefinitionManagerProvider =
      new AtomicReference<>(new DefaultKeyDefinitionProviderSource());

  /**
   * The topicref target information providers loaded from plugins.
   */
  private Map<String, List<TopicRefTargetInfoProvider>> targetInformationProviders = null;

  /**
   * The application authentication manager.
   */
  private ApplicationAuthenticationManager applicationAuthenticationManager = new ApplicationAuthenticationManagerImpl(this);

  /**
   * Message for file browsing related API.
   */
  private static final String FILE_BROWSING_MESSAGE = "File browsing is implemented client-side.";

  /**
   * Message for the views API.
   */
  private static final String VIEWS_MESSAGE =
      "In oXygen XML WebApp, the views are client-side components, "
          + "use the JavaScript "
          + "\"workspace.getViewManager()\" object to configure the views.";

  /**
   * Constructor.
   */
  public WebappPluginWorkspaceImpl() {
    // One UtilAccessImpl instance serves the XML, compare and general utility accessors.
    utilAccessImpl = new UtilAccessImpl();
    optionsStorage = new OptionsStorageImpl();
    // The prefix is set before the storage is handed out, so plugin options are kept apart from
    // other option keys.
    optionsStorage.setOptionsDoctypePrefix("PLUGIN_CUSTOM_OPTIONS");
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getAllEditorLocations(int)
   */
  @Override
  public URL[] getAllEditorLocations(int editorPageType) {
    // Only page type 0 lists open documents. Every other page type gives an empty array, not null.
    if (editorPageType == 0) {
      return getActiveSessionURLs();
    }

    return new URL[0];
  }

  /**
   * Get all active session URLs.
   *
   * @return an array of URLs corresponding to all active sessions.
   */
  static URL[] getActiveSessionURLs() {
    List<AuthorDocumentModel> activeSessions = SessionFactory.getInstance().getActiveSessions();
    // The list is sized to the number of sessions because each session adds at most one URL.
    List<URL> urls = new ArrayList<>(activeSessions.size());
    for (AuthorDocumentModel authorDocumentModel : activeSessions) {
      // Each URL comes from the document node's system ID, so it is the exact string the session
      // was opened with.
      String systemID = authorDocumentModel.getAuthorDocumentController().getAuthorDocumentNode().getSystemID();
      URL url;
      try {
        // A system ID that cannot be parsed as a URL is logged and skipped, so the array can hold
        // fewer entries than there are active sessions.
        url = new URL(systemID);
        urls.add(url);
      } catch (MalformedURLException e1) {
        // Skip the possible error.
        LOGGER.warn("URL of a document is malformed", e1);
      }
    }

    return urls.toArray(new URL[0]);
  }

  /**
   * (non-Javadoc)
   *
   * @see PluginWorkspace#getEditorAccess(URL, int)
   */
  @Override
  public WSEditor getEditorAccess(URL editorLocation, int pageType) {
    return getEditorForURL(editorLocation, pageType);
  }

  /**
   * Searches for an editor of appropriate type that opened the URL.
   *
   * @param url the URL of the opened document.
   * @param pageType the page type.
   *
   * @return the editor on that page and for that URL.
   */
  public static WSEditor getEditorForURL(URL url, int pageType) {
    Optional<AuthorDocumentModel> sessionModel = WebappPluginWorkspaceImpl.findSessionModel(url, pageType);
    return sessionModel.map(AuthorDocumentModel::getWSEditor).orElse(null);
  }

  /**
   *
   * @param url the URL of the opened document.
   * @param pageType the page type.
   *
   * @return the session associated with the given URL
   */
  public static Optional<AuthorDocumentModel> findSessionModel(URL url, int pageType) {
    // The active sessions are scanned in order, and the first session that matches both the URL
    // and the page type wins.
    for (AuthorDocumentModel authorDocumentModel : SessionFactory.getInstance()
        .getActiveSessions()) {
      String systemID = authorDocumentModel.getAuthorDocumentController().getAuthorDocumentNode().getSystemID();
      // The match is an exact string comparison between the URL's external form and the document
      // system ID. Two spellings of the same resource, such as different case or escaping, do not
      // match.
      if (url.toExternalForm().equals(systemID)) {
        boolean isDitaMap = authorDocumentModel instanceof DITAMapDocumentModel;
        // A session matches only if its model kind fits the page type: page type 1 takes DITA map
        // models and page type 0 takes every other model. Any other page type never matches, so
        // the result is empty.
        if (pageType == 1 && isDitaMap
            || (pageType == 0 && !isDitaMap)) {
          return Optional.of(authorDocumentModel);
        }
      }
    }
    return Optional.empty();
  }

  /**
   * Not applicable here.
   */
  @Override
  public WSEditor getCurrentEditorAccess(int pageType) {
    // There is no single current editor on the server, because many sessions can be open at once.
    throw unavailableOnWebapp();
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getXMLUtilAccess()
   */
  @Override
  public XMLUtilAccess getXMLUtilAccess() {
    return utilAccessImpl;
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getValidationUtilAccess()
   */
  @Override
  public ValidationUtilAccess getValidationUtilAccess() {
    return validationUtilAccess;
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getCompareUtilAccess()
   */
  @Override
  public CompareUtilAccess getCompareUtilAccess() {
    return utilAccessImpl;
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getUtilAccess()
   */
  @Override
  public UtilAccess getUtilAccess() {
    return utilAccessImpl;
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#addEditorChangeListener(ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener,
   *      int)
   */
  @Override
  public void addEditorChangeListener(WSEditorChangeListener editorChangeListener,
      int pageType) {
    // The editor change listener is wrapped in a session lifecycle adapter so it can sit in the
    // same list as direct session listeners. getEditorChangeListeners later unwraps it. A page
    // type other than 0 or 1 is ignored.
    EditorChangeListenerAdapter adapter = new EditorChangeListenerAdapter(editorChangeListener);

    if (pageType == 0) {
      addEditingSessionLifecycleListener(adapter);
    } else if (pageType == 1) {
      addDITAMapEditingSessionLifecycleListener(adapter);
    }
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#removeEditorChangeListener(ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener,
   *      int)
   */
  @Override
  public void removeEditorChangeListener(WSEditorChangeListener editorChangeListener,
      int pageType) {
    // Removal relies on EditorChangeListenerAdapter equality. A freshly built adapter can only
    // remove the one created in addEditorChangeListener if adapters compare equal when they wrap
    // the same listener.
    EditorChangeListenerAdapter adapter = new EditorChangeListenerAdapter(editorChangeListener);

    if (pageType == 0) {
      removeEditingSessionLifecycleListener(adapter);
    } else if (pageType == 1) {
      removeDITAMapEditingSessionLifecycleListener(adapter);
    }
  }

  /**
   * Not applicable here.
   *
   * @return Not used.
   */
  private static UnsupportedOperationException unavailableOnWebapp() {
    return new UnsupportedOperationException("Method unavailable on webapp");
  }

  /**
   * Not applicable here.
   *
   * @param message The failure message.
   *
   * @return Not used.
   */
  private static UnsupportedOperationException unsupportedOperation(String message) {
    return new UnsupportedOperationException(message);
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getEditorChangeListeners(int)
   */
  @Override
  public WSEditorChangeListener[] getEditorChangeListeners(int pageType) {
    List<WSEditorChangeListener> listeners = new ArrayList<>();
    List<WebappEditingSessionLifecycleListener> sessionListeners = null;

    // Select the page type source
    if (pageType == 0) {
      sessionListeners = editingSessionListeners;
    } else if (pageType == 1) {
      sessionListeners = ditaMapSessionListeners;
    }

    if (sessionListeners != null) {
      // Copy all change listeners that are wrapped inside the adapters
      for (WebappEditingSessionLifecycleListener webappEditingSessionLifecycleListener : sessionListeners) {
        // Listeners added directly as session lifecycle listeners are left out. Only those wrapped
        // by addEditorChangeListener are reported back as editor change listeners.
        if (webappEditingSessionLifecycleListener instanceof EditorChangeListenerAdapter) {
          listeners.add(((EditorChangeListenerAdapter) webappEditingSessionLifecycleListener).getEditorChangeListener());
        }
      }
    }

    return listeners.toArray(new WSEditorChangeListener[0]);
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getOptionsStorage()
   */
  @Override
  public WSOptionsStorage getOptionsStorage() {
    return optionsStorage;
  }

  /**
   * @param keyDefinitionManager key definition manager to set
   */
  @Override
  public void setDITAKeyDefinitionManager(KeyDefinitionManager keyDefinitionManager) {
    // A fixed manager is stored as a provider that ignores its argument and always returns that
    // same manager. The latest call replaces any earlier provider or manager.
    setDITAKeyDefinitionManagerProvider(access -> keyDefinitionManager);
  }

  /**
   * Not applicable here.
   *
   * @param url The URL to open.
   */
  @Override
  public boolean open(URL url) {
    throw unsupportedOperation(
        "An URL can be opened by pointing the user's browser to the oXygen XML WebApp's URL.");
  }

  /**
   * Not applicable here.
   *
   * @param url The URL to open.
   * @param path The path.
   */
  @Override
  public boolean open(URL url, String path) {
    throw unsupportedOperation(
        "An URL can be opened by pointing the user's browser to the oXygen XML WebApp's URL.");
  }

  /**
   * Not applicable here.
   *
   * @param url The URL.
   * @param baseURI Not used.
   */
  @Override
  public boolean open(URL url, String path, String baseURI) {
    throw unsupportedOperation(
        "An URL can be opened by pointing the user's browser to the oXygen XML WebApp's URL.");
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#saveAll()
   */
  @Override
  public void saveAll() {
    throw unavailableOnWebapp();
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#close(java.net.URL)
   */
  @Override
  public boolean close(URL url) {
    // Only page type 0 editors are looked up, so a URL open only as a DITA map is not closed here,
    // and the method still returns true.
    WSEditor editorAccess = getEditorAccess(url, 0);
    if (editorAccess != null) {
      // The document is closed without asking to save, since false is passed to close.
      return editorAccess.close(false);
    }
    // A URL with no open editor counts as successfully closed.
    return true;
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#closeAll()
   */
  @Override
  public boolean closeAll() {
    List<AuthorDocumentModel> activeSessions = SessionFactory.getInstance()
        .getActiveSessions();
    // Every active session is disposed and true is always returned. A failure inside dispose
    // propagates out of this method.
    activeSessions.forEach(AuthorDocumentModel::dispose);
    return true;
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#delete(java.net.URL)
   */
  @Override
  public void delete(URL url)
      throws IOException {
    ResourceDeleter.deleteResource(url);
  }

  /**
   * Not applicable here.
   *
   * @param systemID A system ID.
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#refreshInProject(java.net.URL)
   */
  @Override
  public void refreshInProject(URL systemID) {
    throw unsupportedOperation("In oXygen XML webapp, there is no project.");
  }

  /**
   * Not applicable here.
   *
   * @param frameID the frame id
   * @param filePath The file path.
   * @param frameTitle The frame title.
   *
   * @return Not used.
   */
  @Override
  public URL createNewEditor(String frameID, String filePath, String frameTitle) {
    // This delegates to the four-argument form with no frame URL, so it always throws.
    return createNewEditor(null, frameID, filePath, frameTitle);
  }

  /**
   * Not applicable here.
   *
   * @return Not used.
   */
  @Override
  public AuthorPreviewComponentProvider createAuthorPreviewComponentProvider() {
    throw unsupportedOperation("In oXygen XML webapp, there is no Author preview component available on the "
        + "server side.");
  }

  /**
   * Not applicable here.
   *
   * @param frameURL Not used.
   * @param frameID the frame id
   * @param filePath The file path.
   * @param frameTitle The frame title.
   *
   * @return Not used.
   */
  @Override
  public URL createNewEditor(URL frameURL, String frameID, String filePath, String frameTitle) {
    throw unsupportedOperation(
        "An URL can be opened by pointing the user's browser to the oXygen XML WebApp's URL.");
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#isStandalone()
   */
  @Override
  @Deprecated
  public boolean isStandalone() {
    return false;
  }

  /**
   * (non- Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getPlatform()
   */
  @Override
  public Platform getPlatform() {
    // Plugins can check this value to branch on the web platform, since the desktop-only calls
    // throw or log.
    return Platform.WEBAPP;
  }

  /**
   * Not applicable here.
   *
   * @param title Not used.
   */
  @Override
  public void setParentFrameTitle(String title) {
    throw unsupportedOperation(
        "In oXygen XML Web Author, there is no parent frame. Use JS API to show dialogs in browser.");
  }

  /**
   * Not applicable here.
   *
   * @return Not used.
   */
  @Override
  public Object getParentFrame() {
    throw unsupportedOperation(
        "In oXygen XML Web Author, there is no parent frame. Use JS API to show dialogs in browser.");
  }

  /**
   * Not applicable here.
   *
   * @param filterDescription Not used.
   * @param filter Not used.
   * @param recentDirID Not used.
   * @param selectSingleFile Not used.
   *
   * @return Not used.
   */
  @Override
  public File chooseFile(String filterDescription, String[] filter, String recentDirID,
      boolean selectSingleFile) {
    throw unsupportedOperation(FILE_BROWSING_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param currentDirectory Not used.
   * @param filterDescription Not used.
   * @param filter Not used.
   * @param recentDirID Not used.
   * @param selectSingleFile Not used.
   *
   * @return Not used.
   */
  @Override
  public File chooseFile(File currentDirectory, String filterDescription, String[] filter,
      String recentDirID, boolean selectSingleFile) {
    throw unsupportedOperation(FILE_BROWSING_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param filterDescription Not used.
   * @param filter Not used.
   * @param recentDirID Not used.
   *
   * @return Not used.
   */
  @Override
  public File chooseFile(String filterDescription, String[] filter, String recentDirID) {
    throw unsupportedOperation(FILE_BROWSING_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param currentDirectory Not used.
   * @param filterDescription Not used.
   * @param filter Not used.
   * @param recentDirID Not used.
   *
   * @return Not used.
   */
  @Override
  public File[] chooseFiles(File currentDirectory, String filterDescription, String[] filter,
      String recentDirID) {
    throw unsupportedOperation(FILE_BROWSING_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#chooseDirectory()
   */
  @Override
  public File chooseDirectory() {
    throw unsupportedOperation(FILE_BROWSING_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param currentDirectory Not used.
   *
   * @return Not used.
   */
  @Override
  public File chooseDirectory(File currentDirectory) {
    throw unsupportedOperation(FILE_BROWSING_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param encoding Not used.
   * @param extensions Not used.
   * @param openDialogTitle Not used.
   */
  @Override
  public URL chooseURL(String encoding, String[] extensions, String openDialogTitle) {
    throw unsupportedOperation(FILE_BROWSING_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param encoding Not used.
   * @param extensions Not used.
   * @param openDialogTitle Not used.
   * @param initialFolder The initial folder to use.
   */
  @Override
  public URL chooseURL(String encoding, String[] extensions, String openDialogTitle,
      String initialFolder) {
    throw unsupportedOperation(FILE_BROWSING_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param encoding Not used.
   * @param extensions Not used.
   * @param openDialogTitle Not used.
   */
  @Override
  public String chooseURLPath(String encoding, String[] extensions, String openDialogTitle) {
    throw unsupportedOperation(FILE_BROWSING_MESSAGE);
  }

  /**
   * @return the language of the user interface.
   */
  @Override
  public String getUserInterfaceLanguage() {
    // The cast assumes that the inherited messages object is a LazyResourceBundle.
    return ((LazyResourceBundle) messages).getUserLanguage();
  }

  /**
   * Not applicable here.
   *
   * @param editorLocation Not used.
   * @param wholeDoc Not used.
   */
  @Override
  public void openInExternalApplication(URL editorLocation, boolean wholeDoc) {
    throw unsupportedOperation(
        "Opening in an external application can be implemented by pointing the user's browser to the given URL.");
  }

  /**
   * Not applicable here.
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#clearImageCache()
   */
  @Override
  public void clearImageCache() {
    // Methods that only log an error and return null or do nothing let plugins written for other
    // platforms keep running. Methods that throw stop the caller.
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.clearImageCache()' not available in webapp.");
  }

  /**
   * Not applicable here.
   */
  @Override
  public DataSourceAccess getDataSourceAccess() {
    throw unsupportedOperation("oXygen XML WebApp does not support data source access.");
  }

  /**
   * Not applicable here.
   */
  @Override
  public void addInputURLChooserCustomizer(InputURLChooserCustomizer customizer) {
    throw unsupportedOperation(
        "In oXygen XML WebApp, the URLchooser is implemented client-side.");
  }

  /**
   * <p><b>Description:</b> Add relative references resolvers.</p>
   *
   * @param id At this time the extension ID.
   * @param resolver The resolver.
   */
  @Override
  public void addRelativeReferencesResolver(String id, RelativeReferenceResolver resolver) {
    // computeIfAbsent on the concurrent map creates the list for an ID at most once. The list
    // itself is a plain ArrayList, so adding to it is not synchronized.
    List<RelativeReferenceResolver> resolverList = relativeReferenceResolvers.computeIfAbsent(
        id, extId -> new ArrayList<>());

    resolverList.add(resolver);
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#setMathFlowFixedLicenseKeyForEditor(java.lang.String)
   */
  @Override
  public void setMathFlowFixedLicenseKeyForEditor(String licenseKey) {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.setMathFlowFixedLicenseKeyForEditor(String)' not available in webapp.");
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#setMathFlowFixedLicenseKeyForComposer(java.lang.String)
   */
  @Override
  public void setMathFlowFixedLicenseKeyForComposer(String licenseKey) {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.setMathFlowFixedLicenseKeyForComposer(String)' not available in webapp.");
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#setMathFlowFixedLicenseFile(java.io.File)
   */
  @Override
  public void setMathFlowFixedLicenseFile(File mathFlowFixedLicenseFile) {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.setMathFlowFixedLicenseFile(File)' not available in webapp.");
  }

  @Override
  public void setMathFlowInstallationFolder(File mathFlowInstallationFolder) {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.setMathFlowInstallationFolder(File)' not available in webapp.");
  }

  /**
   * Not applicable here.
   *
   *
   * @param customizer
   */
  @Override
  public void addToolbarComponentsCustomizer(ToolbarComponentsCustomizer customizer) {
    throw unsupportedOperation(
        "In oXygen XML WebApp, the toolbar is a client-side component, "
            + "use the JavaScript "
            + "\"sync.api.Editor.ActionsLoadedEvent\" event to change the toolbar configuration.");
  }

  /**
   * Not applicable here.
   *
   *
   * @param customizer
   */
  @Override
  public void addViewComponentCustomizer(ViewComponentCustomizer customizer) {
    throw unsupportedOperation(VIEWS_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   *
   * @param customizer
   */
  @Override
  public void addMenuBarCustomizer(MenuBarCustomizer customizer) {
    throw unsupportedOperation("In oXygen XML WebApp, the menu bar is not supported.");
  }

  /**
   * <p><b>Description:</b> Add topic reference target information providers.</p>
   *
   * @param id At this time the extension ID.
   * @param informationProvider The provider.
   */
  @Override
  public void addTopicRefTargetInfoProvider(String id, TopicRefTargetInfoProvider informationProvider) {
    // The map is created lazily on the first provider. Until then, getTargetInformationProviders
    // returns null for every ID.
    if (this.targetInformationProviders == null) {
      this.targetInformationProviders = new HashMap<String, List<TopicRefTargetInfoProvider>>();
    }

    List<TopicRefTargetInfoProvider> informationProviders =
        this.targetInformationProviders.computeIfAbsent(id,
            extId -> new ArrayList<>());

    informationProviders.add(informationProvider);
  }

  /**
   * Get the topic reference target information provider added by a plugin with a custom type.
   *
   * @param extensionId The plugin ID.
   *
   * @return The information providers.
   */
  @Override
  public List<TopicRefTargetInfoProvider> getTargetInformationProviders(String extensionId) {
    // The result is null both before any provider is added and for an ID that has no providers.
    return this.targetInformationProviders == null ? null : this.targetInformationProviders.get(extensionId);
  }

  /**
   * Not applicable here.
   *
   * @param viewComponentID The viewComponentID.
   */
  @Override
  public void showView(String viewComponentID, boolean load) {
    throw unsupportedOperation(VIEWS_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param viewComponentID The viewComponentID.
   */
  @Override
  public void hideView(String viewComponentID) {
    throw unsupportedOperation(VIEWS_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param viewComponentID The view component ID.
   */
  @Override
  public boolean isViewAvailable(String viewComponentID) {
    throw unsupportedOperation(VIEWS_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param viewComponentID The view component ID.
   */
  @Override
  public boolean isViewShowing(String viewComponentID) {
    throw unsupportedOperation(VIEWS_MESSAGE);
  }

  /**
   * Not applicable here.
   *
   * @param toolbarID The toolbar id.
   */
  @Override
  public void hideToolbar(String toolbarID) {
    throw unavailableOnWebapp();
  }

  /**
   * Not applicable here.
   *
   * @param toolbarID The toolbar id.
   */
  @Override
  public void showToolbar(String toolbarID) {
    throw unavailableOnWebapp();
  }

  /**
   * Not applicable here.
   *
   * @param toolbarID The toolbar id.
   */
  @Override
  public boolean isToolbarShowing(String toolbarID) {
    throw unavailableOnWebapp();
  }

  /**
   * Get the Action ID of an installed menu bar or toolbar action.
   *
   * @param action The action.
   *
   * @return The action id.
   */
  @Override
  public String getOxygenActionID(Action action) {
    // The ID comes from the action itself, and no menu bar or toolbar is involved.
    return ActionIdUtil.getActionID(action);
  }

  /**
   * Checks if is in violation of license.
   *
   * @return true, if is in violation of license
   */
  @Override
  protected boolean isInViolationOfLicense() {
    throw unavailableOnWebapp();
  }

  /**
   * Get the relative references resolver for the opened editing session.
   *
   * @param systemID The system ID of the document in the opened editing session.
   *
   * @return The list of all resolvers.
   */
  public List<RelativeReferenceResolver> getRelativeReferenceResolvers(String systemID) {
    // The lookup key is the same ID used when adding resolvers. The result is null when no
    // resolver was ever added for that key.
    return relativeReferenceResolvers.get(systemID);
  }

  /**
   * Not applicable here.
   *
   * @return Not used.
   */
  @Override
  public ImageInverter getImageInverter() {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.getImageInverter()' not available in webapp.");
    // Callers receive null here, not an exception, so they must check the result.
    return null;
  }

  /**
   * Adds a session lifecycle listener.
   *
   * @param sessionLifecycleListener the listener to add
   */
  @Override
  public void addEditingSessionLifecycleListener(WebappEditingSessionLifecycleListener sessionLifecycleListener) {
    // Duplicates are allowed. Adding the same listener twice means it is notified twice, and
    // remove takes out only one copy.
    editingSessionListeners.add(sessionLifecycleListener);
  }

  /**
   * Adds session lifecycle listener for DITA map documents
   *
   * @param sessionLifecycleListener the listener to add
   */
  @Override
  public void addDITAMapEditingSessionLifecycleListener(WebappEditingSessionLifecycleListener sessionLifecycleListener) {
    ditaMapSessionListeners.add(sessionLifecycleListener);
  }

  /**
   * Removes the specified session listener.
   *
   * @param sessionLifecycleListener
   */
  @Override
  public void removeEditingSessionLifecycleListener(WebappEditingSessionLifecycleListener sessionLifecycleListener) {
    editingSessionListeners.remove(sessionLifecycleListener);
  }

  /**
   * Removes session lifecycle listener for DITA map documents
   *
   * @param sessionLifecycleListener
   */
  @Override
  public void removeDITAMapEditingSessionLifecycleListener(WebappEditingSessionLifecycleListener sessionLifecycleListener) {
    ditaMapSessionListeners.remove(sessionLifecycleListener);
  }

  /**
   * @return the list of all listeners that capture session lifecycle events
   */
  @Override
  public List<WebappEditingSessionLifecycleListener> getAllEditingSessionLifecycleListeners() {
    // The live copy-on-write list is returned, so callers can iterate it while listeners are being
    // added or removed. Changes made by callers apply to the workspace itself.
    return editingSessionListeners;
  }

  /**
   * @return the list of all listeners that capture session lifecycle events for DITA map documents
   */
  @Override
  public List<WebappEditingSessionLifecycleListener> getAllDITAMapEditingSessionLifecycleListeners() {
    return ditaMapSessionListeners;
  }

  /**
   * <p><b>Description:</b> Add an Author CSS alternative customizer.</p>
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#addAuthorCSSAlternativesCustomizer(ro.dalvetec.exml.workspace.api.editor.page.author.css.AuthorCSSAlternativesCustomizer)
   */
  @Override
  public void addAuthorCSSAlternativesCustomizer(AuthorCSSAlternativesCustomizer customizer) {
    // The customizer is registered with a shared singleton manager, so it is visible beyond this
    // workspace instance.
    CSSAlternativesCustomizersManager.getInstance().addCustomizer(customizer);
  }

  /**
   * <p><b>Description:</b> Remove an Author CSS alternative customizer.</p>
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#removeAuthorCSSAlternativesCustomizer(ro.dalvetec.exml.workspace.api.editor.page.author.css.AuthorCSSAlternativesCustomizer)
   */
  @Override
  public void removeAuthorCSSAlternativesCustomizer(AuthorCSSAlternativesCustomizer customizer) {
    CSSAlternativesCustomizersManager.getInstance().removeCustomizer(customizer);
  }

  /**
   * Not applicable here.
   *
   *
   * @param pageIDs
   * @param selectedPageID
   * @param debugOptionsVisible
   */
  @Override
  public void showPreferencesPages(String[] pageIDs, String selectedPageID,
      boolean debugOptionsVisible) {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.showPreferencesPages(String[], String, boolean)' not available in webapp.");
  }

  /**
   * Not applicable here.
   *
   *
   * @return Not used.
   */
  @Override
  public ActionsProvider getActionsProvider() {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.getActionsProvider()' not available in webapp.");
    return null;
  }

  /**
   * Not applicable here.
   *
   *
   * @param leftURL
   * @param rightURL
   *
   * @return Not used.
   */
  @Override
  public Object openDiffFilesApplication(URL leftURL, URL rightURL) {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.openDiffFilesApplication(URL, URL)' not available in webapp.");
    return null;
  }

  /**
   * Not applicable here.
   *
   *
   * @param leftURL
   * @param rightURL
   * @param ancestorURL
   *
   * @return Not used.
   */
  @Override
  public Object openDiffFilesApplication(URL leftURL, URL rightURL, URL ancestorURL) {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.openDiffFilesApplication(URL, URL, URL)' not available in webapp.");
    return null;
  }

  /**
   * Not applicable here.
   *
   *
   * @param leftDiffFilesTitle
   * @param leftURL
   * @param rightDiffFilesTitle
   * @param rightURL
   * @param ancestorURL
   * @param manager
   *
   * @return Not used.
   */
  @Override
  public Object openDiffFilesApplication(String leftDiffFilesTitle, URL leftURL, String rightDiffFilesTitle, URL rightURL, URL ancestorURL, boolean manager) {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.openDiffFilesApplication(String leftLabel, URL leftURL, String rightLabel, URL rightURL, URL ancestorURL)' not available in webapp.");
    return null;
  }

  /**
   * Not applicable here.
   *
   *
   * @param actionBarContributorCustomizer
   */
  @Override
  public void addMenusAndToolbarsContributorCustomizer(MenusAndToolbarsContributorCustomizer actionBarContributorCustomizer) {
    LOGGER.error("API method 'addActionBarContributorCustomizer' not available in webapp.");
  }

  /**
   * Not applicable here.
   *
   *
   * @param actionBarContributorCustomizer
   */
  @Override
  public void removeMenusAndToolbarsContributorCustomizer(MenusAndToolbarsContributorCustomizer actionBarContributorCustomizer) {
    LOGGER.error("API method 'removeActionBarContributorCustomizer' not available in webapp.");
  }

  /**
   * Not applicable here.
   *
   *
   * @param cssList
   * @return Not used.
   */
  @Override
  public EditorComponentProvider createEditorComponentProvider(String[] cssList, String selEditorInputValue) throws AuthorComponentException {
    throw unsupportedOperation("API method 'createEditorComponentProvider' not available in webapp.");
  }

  /**
   * Not applicable here.
   *
   * @param cssList             List of possible CSS's
   * @param selEditorInputValue The selected editor input value.
   * @param additionalValue     Not used.
   *
   * @return Not used.
   *
   * @throws AuthorComponentException
   */
  @Override
  public EditorComponentProvider createEditorComponentProvider(String[] cssList,
      String selEditorInputValue, String additionalValue) throws AuthorComponentException {
    // The additional value is ignored, so this overload throws just like the two-argument form.
    return createEditorComponentProvider(cssList, selEditorInputValue);
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getResourceBundle()
   */
  @Override
  public PluginResourceBundle getResourceBundle() {
    return resourceBundle;
  }

  /**
   * <p><b>Description:</b> Not applicable here.</p>
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#addBatchOperationsListener(ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener)
   */
  @Override
  public void addBatchOperationsListener(BatchOperationsListener batchOperationsListener) {
    LOGGER.error("API method 'addBatchOperationsListener' not available in webapp.");
  }

  /**
   * <p><b>Description:</b> Not applicable here.</p>
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#removeBatchOperationsListener(ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener)
   */
  @Override
  public void removeBatchOperationsListener(BatchOperationsListener batchOperationsListener) {
    LOGGER.error("API method 'removeBatchOperationsListener' not available in webapp.");
  }

  /**
   * <p><b>Description:</b> Not applicable here.</p>
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#openMergeApplication(java.io.File, java.io.File,
   *      java.io.File, java.util.Map)
   */
  @Override
  public List<MergedFileState> openMergeApplication(
      File mergedFile, File leftInputFile, File rightInputFile,
      Map<String, String> options) throws MergeFilesException {
    LOGGER.error("API method 'mergeFiles' not available in webapp.");
    return null;
  }

  /**
   * <p><b>Description:</b> Not applicable here.</p>
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#openMergeApplication(java.lang.String, java.lang.String,
   *      boolean, java.lang.String, java.net.URL, boolean, boolean, java.lang.String, java.net.URL, boolean,
   *      boolean, java.net.URL)
   */
  @Override
  public boolean openMergeApplication(String leftDiffFilesTitle,
      String leftURLPanelTitle,
      boolean leftURLEditable,
      String rightDiffFilesTitle,
      URL rightUrl, boolean isRightEditable,
      boolean exitWhenMergeDoneAndNoConflict,
      String allChangesAppliedMessage, URL leftUrl, boolean saveResultInTarget,
      boolean resetEditorsOnError, URL ancestorUrl) {
    LOGGER.error("API method 'mergeFiles' not available in webapp.");
    return false;
  }

  /**
   * <p><b>Description:</b> Not applicable here.</p>
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#openPreviewDialog(java.lang.String, java.lang.String, java.util.LinkedHashMap)
   */
  @Override
  public List<URL> openPreviewDialog(String textEntered, String content, LinkedHashMap<URL, URL> optionsURLMap) {
    LOGGER.error("API method 'openPreviewDialog' not available in webapp.");
    return null;
  }

  /**
   * <p><b>Description:</b> Not applicable here.</p>
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#openPreviewDialog(java.lang.String,
   *      java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.LinkedHashMap)
   */
  @Override
  public List<URL> openPreviewDialog(String dialogTitle,
      String dialogMessage,
      String typeOfFileSelectedText,
      String typeOfTable,
      String textAlternativeTip,
      LinkedHashMap<URL, URL> resolvedToUnresolvedMap) {
    LOGGER.error("API method 'openPreviewDialog' not available in webapp.");
    return null;
  }

  /**
   * <p><b>Description:</b> Not applicable here.</p>
   *
   * @see ro.dalvetec.exml.workspace.api.PluginWorkspace#getResultsManager()
   */
  @Override
  public ResultsManager getResultsManager() {
    LOGGER.error("API method 'getResultsManager()' not available in webapp.");
    return null;
  }

  /**
   * @return the application name.
   */
  @Override
  public String getApplicationName() {
    // This fixed name is what plugins see as the application name on this platform.
    return "oXygen XML Web Author";
  }

  /**
   * Set the file used to store the updated resources when applied in the UI.
   *
   * @param resourceFile The resource file.
   */
  public void setResourceFile(File resourceFile) {
    // The resource bundle keeps the file and uses it to store resources updated from the UI.
    resourceBundle.setResourceFile(resourceFile);
  }

  @Override
  public List<Filter> getServletFilters() {
    // A new list is built on every call, so filters come back in plugin descriptor order, then in
    // extension order within each plugin.
    List<Filter> filters = new ArrayList<>();

    List<PluginDescriptor> pluginDescriptors = PluginManager.getInstance().getPluginDescriptors();
    for (PluginDescriptor d : pluginDescriptors) {
      // Plugins disabled from file contribute no filters. Every other descriptor returned by the
      // plugin manager is scanned.
      if (d.isDisabledFromFile()) {
        continue;
      }
      // Each enabled plugin may contribute any number of "WebappServletFilter" extensions, and all
      // of them are added. The cast to Filter fails with a ClassCastException if an extension
      // instance is not a servlet Filter.
      d.getExtensions("WebappServletFilter").forEach(ext -> filters.add((Filter) ext.instance));
    }
    return filters;
  }

  @Override
  public ProxyDetailsProvider getProxyDetailsProvider() {
    return ProxyDetailsUtil.getProxyDetailsProvider(Options.getInstance());
  }

  @Override
  public ProjectController getProjectManager() {
    // There is no project manager on this platform, so null is returned.
    return null;
  }

  @Override
  public Map<String, String> getMonitoringStats() {
    // The pool figures are the totals over all routes of the connection manager returned for a
    // null argument.
    PoolStats totalStats = HttpClientConnectionsManager.getInstance().getConnectionManager(null).getTotalStats();

    // All values are returned as decimal strings under fixed keys, so monitoring consumers read
    // them by name.
    Map<String, String> res = new HashMap<>();
    res.put("http_conn_pool_max", Integer.toString(totalStats.getMax()));
    res.put("http_conn_pool_pending", Integer.toString(totalStats.getPending()));
    res.put("http_conn_pool_leased", Integer.toString(totalStats.getLeased()));
    res.put("http_conn_pool_available", Integer.toString(totalStats.getAvailable()));

    CacheStats stats = ValidatorCache.getInstance().getStats();
    res.put("validator_cache_miss", Long.toString(stats.missCount()));
    res.put("validator_cache_req", Long.toString(stats.requestCount()));
    // Nanoseconds to milliseconds.
    res.put("validator_cache_avg_load_time_ms", Integer.toString((int) (stats.averageLoadPenalty() / 1000 / 1000)));
    res.put("validator_cache_eviction", Long.toString(stats.evictionCount()));

    return res;
  }

  /**
   * @param keyDefinitionManagerProvider key definition manager provider to set
   */
  @Override
  public void setDITAKeyDefinitionManagerProvider(KeyDefinitionManagerProvider keyDefinitionManagerProvider) {
    // The provider is swapped atomically, so readers get either the previous source or this new
    // one, never a partly set state.
    this.keyDefinitionManagerProvider.set(new ProvidedKeyDefinitionProviderSource(keyDefinitionManagerProvider));
  }

  /**
   * Set mock key definition provider source.
   *
   * @param provider mock key definition provider source.
   */
  @VisibleForTesting
  public void setKeyDefinitionProviderForTesting(KeyDefinitionProviderSource provider) {
    // This replaces whatever source was set through the public setters.
    this.keyDefinitionManagerProvider.set(provider);
  }

  /**
   * Returns a key definition provider source.
   *
   * @return key definition provider source.
   */
  public KeyDefinitionProviderSource getKeyDefinitionManagerProvider() {
    return this.keyDefinitionManagerProvider.get();
  }

  /**
   * @return the session store
   */
  @Override
  public SessionStore getSessionStore() {
    // This returns the shared static store, which stays null until it is assigned elsewhere in the
    // package.
    return sessionStore;
  }

  /**
   * Creates an author document provider for the given content.
   *
   * @param systemID The system ID of the document.
   * @param reader   The document content.
   *
   * @return The author document provider.
   *
   * @throws IOException
   */
  @Override
  public AuthorDocumentProvider createAuthorDocumentProvider(URL systemID,
      Reader reader) throws IOException {
    // Documents created through this overload are editable, because read-only is set to false.
    return createAuthorDocumentProvider(systemID, reader, false);
  }

  /**
   * Creates an author document provider for the given content, using the styles filters
   * contributed by plugins.
   *
   * @param systemID   The system ID of the document.
   * @param reader     The document content.
   * @param isReadOnly <code>true</code> for a read-only document.
   *
   * @return The author document provider.
   *
   * @throws IOException
   */
  @Override
  public AuthorDocumentProvider createAuthorDocumentProvider(URL systemID,
      Reader reader, boolean isReadOnly) throws IOException {
    // Every resolved URL gets the style filters contributed by plugins. The null argument is
    // passed as given.
    return new AuthorDocumentProviderImpl(
        systemID, reader, resolvedURL -> PluginUtil.addPluginStylesFilters(resolvedURL, null), isReadOnly);
  }

  /**
   * <p>
   * <b>Description:</b> Not applicable here.
   * </p>
   *
   * @param leftDiffFilesTitle
   * @param leftURL
   * @param rightDiffFilesTitle
   * @param rightURL
   *
   * @return Not used.
   */
  @Override
  public Object openDiffFilesApplication(String leftDiffFilesTitle, URL leftURL,
      String rightDiffFilesTitle, URL rightURL) {
    LOGGER.error("API method 'ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl.openDiffFilesApplication(java.lang.String, java.net.URL, java.lang.String, java.net.URL)' not available in webapp.");
    return null;
  }

  /**
   * <p><b>Description:</b> Not applicable here.</p>
   *
   * @param extensionID The extension ID.
   */
  @Override
  public void addPluginExtension(String extensionID,
      PluginExtension pluginExtension) {
    LOGGER.error("API method 'addPluginExtension' not available in webapp.");
  }

  /**
   * @param webappPreloadProcessor a processor that can change the preloading of the content
   */
  @Override
  public void addWebappPreloadProcessor(WebappPreloadProcessor webappPreloadProcessor) {
    webappPreloadProcessors.add(webappPreloadProcessor);
  }

  /**
   * @param webappPreloadProcessor an existing processor to remove
   */
  @Override
  public void removeWebappPreloadProcessor(WebappPreloadProcessor webappPreloadProcessor) {
    webappPreloadProcessors.remove(webappPreloadProcessor);
  }

  /**
   * @return all available {@link WebappPreloadProcessor}
   */
  @Override
  public Collection<WebappPreloadProcessor> getWebappPreloadProcessors() {
    // The live copy-on-write list is returned, so it reflects every later add and remove.
    return webappPreloadProcessors;
  }

  /**
   * @return the access to interact with the list of batch operation listeners.
   */
  @Override
  public BatchOperationsListener getBatchOperationsListenersAccess() {
    // The dispatcher is a shared singleton, not a per-workspace list.
    return BatchOperationsListenersDispatcher.getInstance();
  }

  /**
   * @return The access to the application authentication manager.
   */
  @Override
  public ApplicationAuthenticationManager getApplicationAuthenticationManager() {
    // The manager is created with this workspace as its argument when the workspace is
    // constructed.
    return applicationAuthenticationManager;
  }

  /**
   * @return Not used.
   */
  @Override
  public IComponentsProvider getComponentsProvider() {
    // Callers always get null here.
    return null;
  }

  @Override
  public AIAccessProvider getAIAccessProvider() {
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
