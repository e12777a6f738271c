package ro.dalvetec.ecss.extensions.api.webapp;

import com.sun.jna.Native;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.basic.util.EncryptionKey;
import ro.dalvetec.basic.util.URLInfo;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.java.JavaVersion;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.DITAAccess;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.docbook.DocbookAccess;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.RedirectFollowingURLConnection;
import ro.dalvetec.ecss.extensions.api.webapp.references.WebappReferenceCollectorFactory;
import ro.dalvetec.ecss.strictediting.TableActionsSupport;
import ro.dalvetec.ecss.webapp.access.TableSelectionUtil;
import ro.dalvetec.ecss.webapp.ScenarioException;
import ro.dalvetec.ecss.webapp.doctype.WebappCompletionProvider;
import ro.dalvetec.ecss.webapp.ditamap.DITAMapDocumentModel;
import ro.dalvetec.ecss.webapp.ditamap.InternalDITAMapDocumentBuilder;
import ro.dalvetec.ecss.webapp.WebappSecurityManager;
import ro.dalvetec.ecss.webapp.WebappXPathContext;
import ro.dalvetec.ecss.webapp.headless.WebappSecurityChecker;
import ro.dalvetec.ecss.webapp.plugin.HttpClientConfigurator;
import ro.dalvetec.ecss.webapp.plugin.PluginResourceReader;
import ro.dalvetec.ecss.webapp.WebappPluginManager;
import ro.dalvetec.ecss.webapp.headless.HeadlessEnvironment;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.EditorExtensionRegistry;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.results.CatalogMessageSink;
import ro.dalvetec.exml.editor.MessageResultListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorCompletionRegistry;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginAdditionalFrameworksProvider;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.exml.StartupTasks;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.zip.ArchiveManager;
import ro.dalvetec.exml.zip.DefaultArchiveExtensionsRecognizer;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.LazyResourceBundle;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.net.protocol.Installer;
import ro.dalvetec.net.protocol.DefaultProtocolHandler;
import ro.dalvetec.net.protocol.http.auth.HttpAuthSupport;
import ro.dalvetec.net.protocol.http.HttpProxyArgs;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.security.SecurityChecker;
import ro.dalvetec.security.manager.JreNotSupportingSecurityManagerException;
import ro.dalvetec.security.manager.SandboxSecurityManagerInstaller;
import ro.dalvetec.ui.application.UiApplicationSetup;
import ro.dalvetec.ui.application.security.DefaultTrustedHostLookup;
import ro.dalvetec.util.crashguard.CrashGuardFactory;
import ro.dalvetec.util.crashguard.NoOpCrashGuardFactory;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.editorvars.XPathEditorVariables;
import ro.dalvetec.util.AdditionalDirectoriesConfig;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Factory to create the editing context model for a some content.
 * 
 * <p><strong>SHOULD BE USED BY WEB IMPLEMENTATION ONLY.</strong></p>
 * 
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public final class WebappAuthorDocumentFactory implements WebappAuthorDocumentFactoryConstants {
    
    /**
     * Logger for logging.
     */
    @SuppressWarnings("hiding")
    static final Logger logger = LoggerFactory.getLogger(WebappAuthorDocumentFactory.class.getName());

    /**
     * List of options listeners.
     */
    private static ArrayList<KeyedOptionListener> optionsListeners = null;
    
    /**
     * Flag storing if webapp is initialized. Webapp initialization is done in a lazy manner.
     */
    private static boolean initialized = false;
    
    /**
     * A fatal error message storing the exception which occurred at webapp initialization.
     */
    private static String initializationFatalError = null;

    /**
     * All members are static. The class is never instantiated.
     */
    private WebappAuthorDocumentFactory() {
        // Nothing
    }

    /**
     * <p><strong>SHOULD BE USED BY WEB IMPLEMENTATION ONLY.</strong></p> 
     * 
     * <p>
     * Create the editing context model for the given content.
     * </p>
     * 
     * <p>Clients should ensure that WebappAuthorDocumentFactory.init() gets called at application initialization.</p>
     * 
     * @param systemID      The system ID of the content.
     * @param inReader      Character's stream from where the DOM model is created.
     * @param messages      Here will be added the messages that occurred while diving into the input source text.
     * @param sessionAttributes  The incoming HTML session attributes. See at WebappAuthorDocumentFactoryConstants for options.
     * 
     * @return The editing context model for a DITA map content.
     * 
     * @throws IOException In case of an IO failure
     * @throws SAXException In case of a parsing error.
     * 
     * @see WebappAuthorDocumentFactoryConstants
     */
    public static DITAMapDocumentModel createDITAMapDocumentInfo(
        URL systemID, Reader inReader, List messages, Map<String, ?> sessionAttributes) throws IOException, SAXException {
      
      // sessionAttributes must be non-null. A value under this key that is not an ETagDataRecord
      // fails with ClassCastException.
      ETagDataRecord contentRecord = (ETagDataRecord) sessionAttributes.get(
          WebappAuthorDocumentFactoryConstants.ETAG_RECORD_LOADING_OPTION_KEY);
      if(contentRecord == null) {
        // If we do not know anything about the ETag use a default one
        contentRecord = ETagDataRecord.ETAG_DATA_NOT_CAPTURED;
      }
      // The cast holds only while InternalDITAMapDocumentBuilder builds a DITAMapDocumentModel.
      return (DITAMapDocumentModel) createAuthorDocumentInfoInternal(systemID, inReader, contentRecord, messages, sessionAttributes, new InternalDITAMapDocumentBuilder());
    }
    
    /**
     * <p><strong>SHOULD BE USED BY WEB IMPLEMENTATION ONLY.</strong></p> 
     * 
     * <p>
     * Create the editing context model for the given content.
     * </p>
     * 
     * <p>Clients should ensure that WebappAuthorDocumentFactory.init() gets called at application initialization.</p>
     * 
     * @param systemID      The system ID of the content.
     * @param inReader      Character's stream from where the DOM model is created.
     * @param messages      Here will be added the messages that occurred while diving into the
     *                      input source text.
     * @param sessionAttributes  The incoming HTML session attributes. See WebappAuthorDocumentFactoryConstants for options.
     * 
     * @return The editing context model for a generic DITA content.
     * 
     * @throws IOException In case of an IO failure
     * @throws SAXException In case of a parsing error.
     * 
     * @see WebappAuthorDocumentFactoryConstants
     */
    public static AuthorDocumentModel createAuthorDocumentInfo(
        URL systemID, Reader inReader, List messages, Map<String, ?> sessionAttributes) throws IOException, SAXException {
      
      // sessionAttributes must be non-null. A missing ETag record falls back to
      // ETAG_DATA_NOT_CAPTURED below.
      ETagDataRecord contentRecord = (ETagDataRecord) sessionAttributes.get(
          WebappAuthorDocumentFactoryConstants.ETAG_RECORD_LOADING_OPTION_KEY);
      if(contentRecord == null) {
        // If we do not know anything about the ETag use a default one
        contentRecord = ETagDataRecord.ETAG_DATA_NOT_CAPTURED;
      }
      return createAuthorDocumentInfoInternal(systemID, inReader, contentRecord, messages, sessionAttributes, new InternalAuthorDocumentBuilder());
    }
    
    /**
     * Create an editor info model for the given content.
     * 
     * @param systemID The system ID.
     * @param inReader The input reader with the content
     * @param contentRecord eTag relevant data to retrieve the content from
     * cloud storage.
     * @param messages     Here will be added the messages that occurred while diving into the
     *                     input source text.
     * @param sessionAttributes  Map with the HTTP session attributes
     * @param builder The internal builder to use to create the new model.
     * 
     * @return AuthorDocumentModel
     * @throws IOException In case of a parsing error
     * @throws SAXException In case of a parsing error
     */
    @SuppressWarnings("unchecked")
    private static 
    AuthorDocumentModel createAuthorDocumentInfoInternal(
        URL systemID, Reader inReader, ETagDataRecord contentRecord, List messages, Map<String, ?> sessionAttributes,
        InternalDocumentBuilderBase builder)
        throws IOException, SAXException {
      // This is called on every build. After the first successful call it returns at once.
      init();
      // Each setter returns the builder, so the calls chain before build().
      return builder
          .setSystemId(systemID)
          .setSessionAttributes(sessionAttributes)
          .setContent(inReader, messages)
          .setContentEtag(contentRecord)
          .build();
    }

    /**
     * <p><strong>SHOULD BE USED BY WEB IMPLEMENTATION ONLY.</strong></p> 
     * 
     * <p>Create a new document editor for the given resource.</p>
     * 
     * <p>Clients should ensure that WebappAuthorDocumentFactory.init() gets called at application initialization.</p>
     * 
     * @param urlString The system ID as a string.
     * @param sessionAttributes  The incoming HTML session attributes. See WebappAuthorDocumentFactoryConstants for options.
     * 
     * @return The document model with the document content.
     * 
     * @throws IOException In case of a parsing error.
     * @throws SAXException In case of a parsing error.
     * 
     * @see WebappAuthorDocumentFactoryConstants
     */
    public static AuthorDocumentModel createAuthorDocumentInfo(String urlString, Map<String, ?> sessionAttributes)
        throws IOException, SAXException {
      // Uses the generic builder. The DITA map variant of this method passes
      // InternalDITAMapDocumentBuilder instead.
      return createAuthorDocumentInfoInternal(
          urlString, 
        sessionAttributes,
          new InternalAuthorDocumentBuilder());
    }
    
    /**
     * Create an editor info model for the given content.
     * 
     * @param urlString The system ID of the document
     * @param sessionAttributes  Map with the HTTP session attributes
     * @param builder The internal builder to use to create the new model.
     * 
     * @return AuthorDocumentModel
     * @throws IOException In case of a parsing error
     * @throws SAXException In case of a parsing error
     */
    private static AuthorDocumentModel createAuthorDocumentInfoInternal(
        String urlString, Map<String, ?> sessionAttributes, InternalDocumentBuilderBase builder)
            throws IOException, SAXException {
      // A malformed urlString fails here with MalformedURLException, before any connection is
      // opened.
      URL systemUrl = new URL(urlString);
      // Strip the anchor from the URL to avoid opening it on the CMS as
      // the anchor will be interpreted as part of the file name and produce a 404 error
      systemUrl = URLUtil.removeAnchor(systemUrl);
      
      // The connection is opened on the CMS URL. systemUrl stays the base for the document's
      // system ID.
      URL cmsUrl = getCmsUrl(systemUrl);
      URLConnection connection = cmsUrl.openConnection();
      connection.connect();
      // The read-only headers below are read from this same connection after the content stream
      // has been opened.
      InputStream input = connection.getInputStream();
      
      // When the CMS returns the contents of a file that is locked by someone else in read-only mode we'll
      // display the contents as read-only by setting a special reason in the header.
      String oxygenReadOnlyMode = connection.getHeaderField("oxygen_read_only");
      
      // The reason text and the reason code may each be null. ReadOnlyReason is built even when
      // the document is not read-only, and it is only used if the read-only header is present.
      String oxygenReadOnlyModeReason = connection.getHeaderField("oxygen_read_only_reason");
      String reasonCode = connection.getHeaderField("oxygen_read_only_reason_code");
      ReadOnlyReason readOnlyReason = new ReadOnlyReason(oxygenReadOnlyModeReason, reasonCode);
      
      // The encoding detector and the builder share this list, so their messages collect in one
      // place.
      List messages = new ArrayList<>();
      
      Reader reader = 
          EncodingDetector
            .getInstance()
            .createReader(
                input, 
                URLUtil.getDescription(systemUrl), 
                null, 
                "UTF8", 
                messages);

      // The ETag is taken from the same connection that supplied the content, so it describes
      // exactly the bytes that were read.
      ETagDataRecord contentRecord = new ETagDataRecord(connection);
      URL docUrl = systemUrl;
      // Only a redirect-following connection can end on a URL different from the one requested.
      // Any other connection keeps systemUrl as the document URL.
      if (connection instanceof RedirectFollowingURLConnection) {
          // We must compute the final system ID by appending to the initial system ID 
          // (which could contain authentication info) the common suffix between the last redirect system ID 
          // and the initial system ID (which is as the last redirect system ID without the auth info - because 
          // HttpClient has no notion about the specified authentication credentials from the client URL)
          docUrl = URLUtil.addAuthenticationInfo(systemUrl, connection.getURL());
      }
      AuthorDocumentModel docInfo = null;
      // The reader is closed even when building the model throws. In that case the read-only
      // status is never applied.
      try {
        docInfo = createAuthorDocumentInfoInternal(docUrl, reader, contentRecord, messages, sessionAttributes, builder);
      } finally {
        reader.close();
      }
      
      // This runs after the model exists because it sets read-only through the model's editor
      // access.
      applyReadOnlyStatus(oxygenReadOnlyMode, readOnlyReason, docInfo);
      return docInfo;
    }

    /**
     * Returns the CMS URL from the system id.
     * 
     * @param systemUrl The URL given by the mapped system ID.
     * @return The 'external' URL to the resource.
     * @throws MalformedURLException
     */
    private static URL getCmsUrl(URL systemUrl) throws MalformedURLException {
      return new URLInfo(systemUrl).getURL(false, false, true);
    }

    /**
     * Applies a read-only status on the resulting document info using information
     * from the response headers.
     * 
     * @param oxygenReadOnlyMode Header received to indicate a read-only status directive.
     * @param readOnlyReason The localized read-only reason.
     * @param docInfo The received document info.
     */
    private static void applyReadOnlyStatus(String oxygenReadOnlyMode, ReadOnlyReason readOnlyReason,
        AuthorDocumentModel docInfo) {
      // Only the presence of the header is checked. Its value is not read.
      if(oxygenReadOnlyMode != null) {
        docInfo.getAuthorAccess().getEditorAccess().setReadOnly(readOnlyReason);
      }
    }
    
    /**
     * <p><strong>SHOULD BE USED BY WEB IMPLEMENTATION ONLY.</strong></p>
     * 
     * <p>
     * Create an editor info model for the given <code>Reader</code>.
     * </p>
     * 
     * <p>Clients should ensure that WebappAuthorDocumentFactory.init() gets called at application initialization.</p>
     * 
     * @param urlString The system ID of the document
     * @param inReader The input reader with the content
     * @param sessionAttributes  The incoming HTML session attributes - not useful. See WebappAuthorDocumentFactoryConstants for options.
     * 
     * @return A model of the document.
     * 
     * @throws IOException In case of a parsing error
     * @throws SAXException In case of a parsing error
     * 
     * @see WebappAuthorDocumentFactoryConstants
     */
    public static AuthorDocumentModel createAuthorDocumentInfo(
        String urlString, Reader inReader, Map<String, ?> sessionAttributes)
        throws IOException, SAXException {
      // No message list is handed back to the caller on this path.
      return createAuthorDocumentInfo(new URL(urlString), inReader, Collections.emptyList(), sessionAttributes);
    }
    
    /**
     * Sets additional XML Editor SDK API options to get loaded.
     * 
     * <p>Clients should ensure that WebappAuthorDocumentFactory.init() gets called at application initialization.</p>
     * 
     * @param optionsDirectory              Directory with custom options.
     * @param fixedSharedOptionsFile  File name of the fixed options file.
     * 
     * @throws MalformedURLException 
     */
    public static void setOptions(File optionsDirectory, String fixedSharedOptionsFile) throws MalformedURLException {
      // Set the com.valtevik.editor.home.url system property
      URL optionsDirectoryCorrectedUrl = URLUtil.correct(optionsDirectory);
      // This is set before the fixed options file name and before init(), so that both see the
      // options directory.
      System.setProperty("com.valtevik.editor.home.url", optionsDirectoryCorrectedUrl.toExternalForm());
      
      AdditionalDirectoriesConfig.setAdditionalDirectory(optionsDirectory.getAbsolutePath());
      
      // This must be set before Options is first used. The init() call below is what may trigger
      // that first use.
      Options.setFixedOptionsFileName(fixedSharedOptionsFile);
      
      init();
      // Set config properties that must override the user's options.
      setOverrideOptions();

      // This runs after the override options have been applied.
      UiApplicationSetup.initialize();

      // Register option listener.
      TrustedUrlChecker.registerOptionListener();
      
      // Make sure that the listener is added to the Options only once. 
      Iterator<KeyedOptionListener> iterator = getOptionsListeners().iterator();
      // The listener list is cached, so every call adds the same instances. dispose() removes
      // those same instances.
      while (iterator.hasNext()) {
        KeyedOptionListener next = iterator.next();
        Options.getInstance().addPropertyListener(next);
      }
    }

    /**
     * List of options listeners to be registered or unregistered from the options.
     * 
     * @return List of options listeners to be registered or unregistered from the options.
     */
    private static List<KeyedOptionListener> getOptionsListeners() {
      // The list is created lazily and without synchronization. setOptions and dispose both read
      // it through this method, so they share one list.
      if (optionsListeners == null) {

        optionsListeners = new ArrayList<KeyedOptionListener>();
        
        // Add listener to reset the HTTP credentials when the user changes the
        // option "Automatically accept all certificates".
        optionsListeners.add(new KeyedOptionListener("automatically.accept.certificates") {
          // The option was changed, so reset the HTTP credentials.
          @Override
          public void update() {
            // This clears any stored HTTP credentials whenever the certificate-acceptance option
            // changes.
            HttpAuthSupport.getInstance().reset();
          }
        });
        
        
      }
      
      return optionsListeners;
    }

    /**
     * Sets the path to the directory with frameworks.
     * 
     * @param frameworksDirectory The path to the directory where frameworks are located
     * @throws MalformedURLException 
     */
    public static void setFrameworks(File frameworksDirectory) throws MalformedURLException {
      // We must init the webapp first in order to load any external frameworks
      // from the additional jars specified in the application
      // So a place to do it is.. here!
      init();
      
      // The custom frameworks directory flag is turned on before its URL is set below.
      Options.getInstance().setBooleanProperty("use.custom.frameworks.directory.url", true);

      // URLUtil.correct may throw MalformedURLException before any option has changed. The flag
      // above has already been set by then.
      String frameworksURL = URLUtil.correct(frameworksDirectory).toString();
      
      Options.getInstance().setStringProperty("frameworks.directory.url.with.editor.variables",
          frameworksURL);

      // The provider is installed after the frameworks URL so that it sees the new directory.
      EditorVariables.setAdditionalFrameworksProvider(new PluginAdditionalFrameworksProvider());
    }

    /**
     * Sets the path to the directory with user uploaded frameworks.
     * 
     * @param userFrameworksDirectory The path to the directory where user uploaded frameworks are located.
     * @throws MalformedURLException In case the file URL is not correctly formed.
     */
  public static void setUserFrameworks(File userFrameworksDirectory) throws MalformedURLException {
    // We must init the webapp first because the user might have sent frameworks
    // using the REST API.
    init();

    EditorVariables.setUserUploadedFrameworks(userFrameworksDirectory);
  }

  /**
   * Sets the plugins.
   * 
   * @param pluginsDirectory The file to the directory with the plugins
   *                         installed. Can be null (the plugins directory has
   *                         already been set). This is provided to be able to
   *                         use plugins from the <code>WEB-INF/plugins</code>
   *                         directory of the web application (see default
   *                         choice in webapp's web.xml).
   * @deprecated
   * @see #setPlugins(File, File) 
   */
  @Deprecated()
  public static void setPlugins(File pluginsDirectory) {
    
    /* Ensures the basic initialization was called */
    init();
    // A null directory keeps the plugins directory set earlier. Only a non-null directory resets
    // the state and changes the path.
    if (pluginsDirectory != null) {
      // This reset happens only when a new plugins directory is given.
      PluginManager.cc = null;
      PluginManager.setPluginsDir(pluginsDirectory.getAbsolutePath());
    }
    
    WebappPluginManager pluginManager = new WebappPluginManager();
    pluginManager.startAllPlugins();
  }
  
  /**
   * Sets the plugins.
   * 
   * @param pluginsDirectory The file to the directory with the plugins
   *                         installed. Can be null (the plugins directory has
   *                         already been set). This is provided to be able to
   *                         use plugins from the <code>WEB-INF/plugins</code>
   *                         directory of the web application (see default
   *                         choice in webapp's web.xml).
   * @param userPluginsDirectory File to the directory containing the uploaded plugins.
   */
  public static void setPlugins(File pluginsDirectory, File userPluginsDirectory) {

    /* Ensures the basic initialization was called */
    init();
    if (pluginsDirectory != null) {
      PluginManager.cc = null;
      // The user plugins directory is changed only together with the main plugins directory. A
      // null user directory clears any value set before.
      if (userPluginsDirectory != null) {
        PluginManager.setUserPluginsDir(userPluginsDirectory.getAbsolutePath());
      } else {
        PluginManager.setUserPluginsDir(null);
      }
      // This is set after the user plugins directory.
      PluginManager.setPluginsDir(pluginsDirectory.getAbsolutePath());
    }
    
    // A new manager instance is created on every call. All plugins are started each time.
    WebappPluginManager pluginManager = new WebappPluginManager();
    pluginManager.startAllPlugins();
  }
  
  /**
   * Get the Javascript code that will be inserted in the web-page.
   * 
   * @return Javascript code.
   */
  public static Reader getPluginsJS(){
    // A new reader is created per call. The caller owns the returned Reader and must close it.
    PluginResourceReader pluginResourceReader = new PluginResourceReader();
    
    return pluginResourceReader.getJsReader();
  }
  
  /**
   * Get the CSS code that will be inserted in the web-page.
   * 
   * @return CSS code.
   */
  public static Reader getPluginsCSS(){
    // A new reader is created per call. The caller owns the returned Reader and must close it.
    PluginResourceReader pluginResourceReader = new PluginResourceReader();
    
    return pluginResourceReader.getCssReader();
  }
    
    /**
     * Initialize options which are used by Webapp but are also used by other editors using the SDK.
     */
    private static void setOverrideOptions() {
      
      // Set the 'Ask action when opening a DITA map'
      // -> Open in DITA Maps manager.
      Options.getInstance().setIntegerProperty("ask.open.ditamap.in.dita.manager", 1);
    }

    
    /**
     * Statically initialize the application. Must be called once in the web
     * application.
     * <p>
     * Clients should call this method only once, at the end of the application
     * initialization.
     * 
     * <p>In the initialization of the class {@link Options} it could happen 
     * some errors to occurs which are tracked by this class.
     * This method will check if those errors occurred and throw then immediately
     * through StaticComponentsRegistry.</p>
     */
    public static synchronized void init() {
      if (!initialized) {
        try {
          // Set before any step runs, so a step that throws does not make the next call retry the
          // whole sequence. Because the method is synchronized and reentrant, a nested call to
          // init() from one of the steps below returns at once instead of recursing.
          initialized = true;
          // Must be the first step, so the descriptor is in place before any resource bundle is
          // loaded by the steps that follow.
          setBundleDescriptor();

          EditorSettings.configure(true);

          // The name of the current user.
          System.setProperty("user.name", "User");

          HeadlessEnvironment.configureHeadless();
          
          // The checker is installed before the security manager so that it is already set when
          // the manager is in place.
          SecurityChecker.setInstance(new WebappSecurityChecker(Options.getInstance(), new DefaultTrustedHostLookup()));
          
          // A failure to install the security manager does not stop initialization. It is kept in
          // initializationFatalError so callers can report it through
          // getInitializationFatalError() while the remaining steps still run.
          try {
            SandboxSecurityManagerInstaller.installSecurityManagerStrict(new WebappSecurityManager(), true);
          }catch(JreNotSupportingSecurityManagerException ex) {
            logger.error(ex.getMessage(), ex);
            // The message differs only by the hint about Java 24, which is added when the running
            // JRE is that version or newer.
            if(JavaVersion.V_24.isCurrentVersionOrNewer()) {
              initializationFatalError = "SecurityManager initialization failed because the current JRE doesn't support it."
                  + " Note that starting from java 24 SecurityManager isn't supported. "
                  + "Please ensure that the application is running with a supported JRE version.";
            } else {
              initializationFatalError = "SecurityManager initialization failed because the current JRE doesn't support it. "
                  + "Please ensure that the application is running with a supported JRE version.";
            }
          } catch (IOException e) {
            logger.error(e.getMessage(), e);
            initializationFatalError = "SecurityManager initialization failed because of an IO error. "
                + "Please see server logs for more details.";
          }
          
          TemporaryFilesFactory.storeConfidentialFilesAsEncrypted();
          
          // Clear the JNA platform library path.
          System.setProperty("jna.platform.library.path", "");
          
          // Inhibit installing the protocol handlers
          Installer.inhibitInstallProtocols();
          
          // Register the main URL protocol Handler
          EditorExtensionRegistry.register(new DefaultProtocolHandler());
          
          // Run the startup tasks.
          StartupTasks.run();
          
          // Init the application context.
          ApplicationContext.setInstance(new ScenarioException());

          initFrameworksSupport();
          initCatalogDebugging();
          ArchiveManager.getInstance().initTrueZIPLibrary();
          
          initEditorVariables();
          
          new HttpClientConfigurator().applyDefaults();
          
          new WebappPluginManager().registerProviders();
          
          TableActionsSupport.setActionsSupport(new TableSelectionUtil());
          
          // Disables the caching of data to the disk in the memory image input and output streams.
          // Reduces the need to have write access to the temporary folder.
          ImageIO.setUseCache(false);
          
          // Initialize the I18n support on the calling thread
          ((LazyResourceBundle)I18nSupport.getInstance()).ensureInitialized();
          
          // This runs after the HTTP client defaults and the plugin providers have been set up
          // above.
          HttpProxyArgs.initialize();
          
          // Initialize the EncryptionKey on the calling thread
          EncryptionKey.getInstance();
          
          // Load JNA early on the calling thread 
          forceJnaLoading();
          
          // This replaces the crash guard with a no-op one for the whole process.
          CrashGuardFactory.setInstance(new NoOpCrashGuardFactory());
          
          // Register specialized completion provider.
          XmlEditorCompletionRegistry.setCompletionProvider(new WebappCompletionProvider());
          
          // This is the last registration before StaticComponentsRegistry.close() runs in the
          // finally block.
          registerReferenceCollectorFactory();
        } finally {
          // Runs whether a step above threw or not, and only on the first call. The fatal security
          // manager cases above are caught and do not reach here as exceptions.
          StaticComponentsRegistry.close();
        }
        
        
      }
    }
    
    /**
     * Get the initialization fatal error encountered while calling {@link #init()} on the webapp 
     * if there was a fatal error. 
     * 
     * <p>When the initialization fatal error is available it means that it occurred an initialization fatal error 
     * that can prevent the webapp from being working.</p>
     * 
     * @return the initialization fatal error exception if there is an error OR {@link Optional#empty()} 
     * if no exception occurred.
     */
    public static Optional<String> getInitializationFatalError() {
      // Empty when init() has not run or when the security manager was installed without error.
      return Optional.ofNullable(initializationFatalError);
    }

    /**
     * Initialize frameworks API.
     */
    private static void initFrameworksSupport() {
      // Null customizers are passed here.
      DocbookAccess.setDocbookAccessCustomizer(null);
      DITAAccess.setDitaAccessCustomizer(null);
      // Missing key references produce warnings once this is enabled.
      KeyRefContext.enableMissingKeyWarnings();
    }

    /**
     * Register reference collector factory class that takes care of collecting the Webapp references.
     */
    private static void registerReferenceCollectorFactory() {
      // Lookups of this factory must use this same key string.
      StaticComponentsRegistry.register("REFERENCE_COLLECTOR_FACTORY", new WebappReferenceCollectorFactory());
    }

    /**
     * Forces the loading of JNA.
     */
    private static void forceJnaLoading() {
      // A JNA load failure is logged and not treated as fatal. Initialization carries on without
      // it.
      try {
        // Check if JNA is already loaded - this will load JNA and throw an
        // UnsatisfiedLinkError if JNA failed to load
        Native.isProtected();
        
      } catch (UnsatisfiedLinkError ex) {
        // Just log this exception
        logger.error("Could not load JNA - some features will be disabled", ex);
      }
    }
    
    /**
     * Enable catalogs debugging.
     */
    private static void initCatalogDebugging() {
      // The sink is registered with the resolver factory before its results view is attached.
      CatalogMessageSink l = new CatalogMessageSink();
      CatalogResolverFactory.setListener(l);
      // Catalog messages are only logged at info level. The warning and error flags are not used.
      l.setResultsView(new MessageResultListener() {
        @Override
        public void addMessageResult(
            String catalogUrl, DocumentPositionedInfo dpi, MessageCategory category,
            boolean isWarning, boolean isError) {
          // For now let's just log catalog messages.
          logger.info("CATALOG: [{}][{}] - ", category, dpi.getMessage());
        }
      });
    }
    
    /**
     * Sets the bundle descriptor before any resource bundle load is invoked.
     */
    private static void setBundleDescriptor() {
        String bundleDescriptorName = System.getProperty("com.valtevik.bundle.descriptor");
        // Any value other than the three accepted ones, including an unset property, is replaced
        // with "webapp". An accepted value set by the host is kept.
        if (!"web-author".equals(bundleDescriptorName)
            && !"webapp".equals(bundleDescriptorName)
            && !"content-fusion".equals(bundleDescriptorName)) {
          System.setProperty("com.valtevik.bundle.descriptor", "webapp");
        }
    }
  
    /**
     * Dispose of the various aspects that are involved in the lifecycle of the
     * Webapp.
     */
    public static void dispose() {
      // Stop plugins
      WebappPluginManager pluginManager = new WebappPluginManager();
      // Plugins are stopped before the security manager is restored and before the option
      // listeners are removed.
      pluginManager.stopAllPlugins();
      
      // Restore any SecurityManager currently installed
      SandboxSecurityManagerInstaller.restoreSecurityManager();

      // unregister option listeners from Options.
      Iterator<KeyedOptionListener> iterator = getOptionsListeners().iterator();
      // These are the same cached listener instances that setOptions added. This does not reset
      // the initialized flag, so a later init() call does nothing.
      while (iterator.hasNext()) {
        KeyedOptionListener next = iterator.next();
        Options.getInstance().removePropertyListener(next);
      }    
    }

  /**
   * Initializes editor variables.
   */
  private static void initEditorVariables() {
    // These resolvers are set during init(), after the frameworks support and the archive library
    // have been set up.
    EditorVariables.setArchiveExtensionsRecognizer(new DefaultArchiveExtensionsRecognizer());
    EditorVariables.setXpathEvaluator(XPathEditorVariables.createXPathEvaluator(new WebappXPathContext()));
    // The lambdas look up the repository and the plugin manager at the time of each call, not when
    // they are registered here.
    EditorVariables.setFrameworkLocationResolver(s -> DocumentTypeRepository.getInstance().getDocumentTypeLocation(s));
    EditorVariables.setRootMapResolver(DITAAccess::getRootMapURL);
    EditorVariables.setPluginLocationResolver(s -> PluginManager.getInstance().getPluginFolderLocation(s));
  }
    
    /**
     * <p><strong>SHOULD BE USED BY WEB IMPLEMENTATION ONLY.</strong></p>
     * 
     * <p>Create a new document editor for the given resource.</p>
     * 
     * @param urlString The system ID as a string.
     * @param inReader Input reader with the document model.
     * @param sessionAttributes  The incoming HTTP session attributes.
     * 
     * @return The DITA Map document model with the document content.
     * 
     * @throws IOException In case of a parsing error.
     * @throws SAXException In case of a parsing error.
     * 
     * @see WebappAuthorDocumentFactoryConstants
     */
    public static DITAMapDocumentModel createDITAMapDocumentInfo(
        String urlString, Reader inReader, Map<String, ?> sessionAttributes) throws IOException, SAXException {
      // No message list is handed back to the caller on this path.
      return createDITAMapDocumentInfo(new URL(urlString), inReader, Collections.emptyList(), sessionAttributes);
    }
    
    /**
     * <p><strong>SHOULD BE USED BY WEB IMPLEMENTATION ONLY.</strong></p>
     * 
     * <p>Create a new document editor for the given resource.</p>
     * 
     * @param urlString The system ID as a string.
     * @param sessionAttributes  The incoming HTTP session attributes.
     * 
     * @return The DITA Map document model with the document content.
     * 
     * @throws IOException In case of a parsing error.
     * @throws SAXException In case of a parsing error.
     * 
     * @see WebappAuthorDocumentFactoryConstants
     */
    public static DITAMapDocumentModel createDITAMapDocumentInfo(
        String urlString, Map<String, ?> sessionAttributes) throws IOException, SAXException {
      // The cast holds only while InternalDITAMapDocumentBuilder builds a DITAMapDocumentModel.
      return (DITAMapDocumentModel) createAuthorDocumentInfoInternal(
          urlString, 
          sessionAttributes,
          new InternalDITAMapDocumentBuilder());
    }
}
