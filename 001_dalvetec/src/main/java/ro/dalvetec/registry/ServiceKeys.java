package ro.dalvetec.registry;

/**
 * Keys used to register and look up services. The string value, not the constant's name, is the
 * lookup key. Changing a value breaks every lookup that still uses the old text, whatever the
 * constant is called. Each value repeats its constant's name exactly, and new keys should follow
 * that pattern to avoid clashes.
 */
public interface ServiceKeys {
  /**
   * Like the other keys, its value is its own name.
   */
  public static final String IS_WEBAUTHOR_COMPONENT = "IS_WEBAUTHOR_COMPONENT";

  /**
   * DocBook access customizer.
   */
  public static final String DOCKBOOK_ACCESS_CUSTOMIZER = "DOCKBOOK_ACCESS_CUSTOMIZER";

  /**
   * Lock handler factory.
   */
  public static final String LOCK_HANDLER_FACTORY = "LOCK_HANDLER_FACTORY";
  
  /**
   * IDE access service.
   */
  public static final String IDE_ACCESS = "IDE_ACCESS";
  
  /**
   * Theme color provider.
   */
  public static final String THEME_COLOR_PROVIDER = "THEME_COLOR_PROVIDER";

  /**
   * Message bundle instance.
   */
  public static final String MESSAGE_BUNDLE_RB_INSTANCE = "MESSAGE_BUNDLE_RB_INSTANCE";
  /**
   * Message bundle instance.
   */
  public static final String MESSAGE_BUNDLE_INNER_RB = "MESSAGE_BUNDLE_INNER_RB";  
  /**
   * The locale provider from.
   */
  public static final String MESSAGE_BUNDLE_LOCALE_PROVIDER = "MESSAGE_BUNDLE_LOCALE_PROVIDER";
  /**
   * Resources filter.
   */
  public static final String MESSAGE_BUNDLE_RESOURCES_FILTER = "MESSAGE_BUNDLE_RESOURCES_FILTER";
  /**
   * Try to obtain an "other languages" dll.
   */
  public static final String MESSAGE_BUNDLE_OTHER_LANGUAGE_FILE = "MESSAGE_BUNDLE_OTHER_LANGUAGE_FILE";
  /**
   * Loads the plugins language files
   */
  public static final String MESSAGE_BUNDLE_PLUGIN_LANGUAGE_FILES_PROVIDER
  	= "MESSAGE_BUNDLE_PLUGIN_LANGUAGE_FILES_PROVIDER";

  /**
   * Confidential files encryption disabled flag (boolean value).
   */
  public static final String CONFIDENTIAL_FILES_ENCRYPTION_DISABLED = "CONFIDENTIAL_FILES_ENCRYPTION_DISABLED";

  /**
   * Global flag to indicate if the installation of protocols should be skipped.
   */
  public static final String SKIP_INSTALL_PROTOCOLS_FLAG = "SKIP_INSTALL_PROTOCOLS_FLAG";

  /**
   * Public flag to indicate temporarily if the installation of protocols should be skipped.
   */
  public static final String INHIBIT_INSTALL_PROTOCOLS_FLAG = "INHIBIT_INSTALL_PROTOCOLS_FLAG";

  /**
   * Archive extensions recognizer.
   */
  public static final String ARCHIVE_EXTENSIONS_RECOGNIZER = "ARCHIVE_EXTENSIONS_RECOGNIZER";
  
  /**
   * Static XPath evaluator service.
   */
  public static final String STATIC_XPATH_EVALUATOR = "STATIC_XPATH_EVALUATOR";

  /**
   * Framework location resolver.
   */
  public static final String FRAMEWORK_LOCATION_RESOLVER = "FRAMEWORK_LOCATION_RESOLVER";

  /**
   * Plugin location resolver.
   */
  public static final String PLUGIN_LOCATION_RESOLVER = "PLUGIN_LOCATION_RESOLVER";
  
  /** 
   * DITA root map resolver service. 
   */
  public static final String DITA_ROOT_MAP_PROVIDER = "DITA_ROOT_MAP_PROVIDER";
  
  /**
   * Service for custom Cookie stores obtained from another tool/program to be used
   * for HTTP requests made by the application.
   */
  public static final String COOKIE_STORE_PROVIDER = "COOKIE_STORE_PROVIDER";
  
  
  /**
   * Instance for asking authentification for proxy for HttpClient 4 library.
   */
  public static final String ENABLE_ASK_AUTH_FOR_PROXY_HC4 = "ENABLE_ASK_AUTH_FOR_PROXY_HC4";
  /**
   * Instance for asking authentification for proxy for HttpClient 3 library.
   */
  public static final String ENABLE_ASK_AUTH_FOR_PROXY_HC3 = "ENABLE_ASK_AUTH_FOR_PROXY_HC3";
  
  /**
   * The plugin workspace instance.
   */
  public static final String PLUGIN_WORKSPACE = "PLUGIN_WORKSPACE";
  
  /**
   * The stylesheet provider.
   */
  public static final String EXTERNAL_STYLESHEET_PROVIER = "EXTERNAL_STYLESHEET_PROVIER";
  
  /**
   * The fallback extension loader.
   */
  public static final String FALLBACK_EXTENSION_LOADER = "FALLBACK_EXTENSION_LOADER";
  
  /**
   * AUTHOR table actions customizer support.
   */
  public static final String AUTHOR_TABLE_ACTIONS_SUPPORT = "AUTHOR_TABLE_ACTIONS_SUPPORT";
  
  /**
   * The registry key that keeps whether the 
   * {@link java.net.ProxySelector#setDefault(java.net.ProxySelector)}
   * was initialized or not.
   */
  public static final String DEFAULT_PROXY_SELECTOR_INITIALIZED = "DEFAULT_PROXY_SELECTOR_INITIALIZED";
  
  /**
   * Holds the instance of class which is used to cache the schema manager on the file system.
   */
  public static final String SCHEMA_MANAGER_CACHER = "SCHEMA_MANAGER_CACHER";

  /**
   * Instance of class providing factory for crash guard over the XSLT transformation..
   */
  public static final String CRASH_GUARD_FACTORY = "CRASH_GUARD_FACTORY";

  /**
   * Holds the instance of class providing the factory for the ReferenceCollector objects.
   */
  public static final String REFERENCE_COLLECTOR_FACTORY = "REFERENCE_COLLECTOR_FACTORY";

  /**
	* A service that allows access to the key for getting the list of supported languages for a given product. 
	*/
  public static final String SUPPORTED_LANGUAGES = "SUPPORTED_LANGUAGES";
  
  /**
   * Holds a set of external error scanners which may be used during the generation of the validation results.
   */
  public static final String EXTERNAL_ERROR_SCANNERS_PROVIDER = "EXTERNAL_ERROR_SCANNERS_PROVIDER";
  
  /**
   * Instance for getting a stream encryption provider.
   */
  public static final String STREAM_ENCRYPTION_PROVIDER =  "STREAM_ENCRYPTION_PROVIDER";
}
