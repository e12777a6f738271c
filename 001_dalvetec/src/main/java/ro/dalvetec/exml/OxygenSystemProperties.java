package ro.dalvetec.exml;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Provide the system properties.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface OxygenSystemProperties {
  /**
   * Enable the URL protocol conversion.
   */
  String ENABLE_CONVERT_URL_PROTOCOL = "com.valtevik.enable.convert.url.protocol";
  /**
   * Microsoft Azure client ID.
   */
  String MICROSOFT_AZURE_CLIENT_ID = "com.valtevik.azure.active.directory.client.id";
  /**
   * Microsoft Azure secret key.
   */
  String MICROSOFT_AZURE_CLIENT_SECRET = "com.valtevik.azure.active.directory.client.secret";
  /**
   * Enable the software to parallel format the indent.
   */
  String PARALLEL_PROCESSING_FORMAT_INDENT = "com.valtevik.format.indent.files.parallel";
  /**
   * The extra libraries found at startup.
   */
  String EXTRA_LIBRARIES_FOUND_AT_STARTUP = "com.valtevik.extra.libraries.at.startup";
  /**
   * Enable using the system properties for the HTTP client factory.
   */
  String HTTP_CLIENT_FACTORY_USE_SYSTEM_PROPERTIES = "com.valtevik.http.use.system.props";
  /**
   * Use the classic {@link java.io.FileOutputStream} for file save.
   */
  String USE_FILE_OUTPUT_STREAM_SAVE = "com.valtevik.classic.file.output.stream.save";
  /**
   * Enable the content reference caching.
   */
  String COM_VALTEVIK_ENABLE_CONTENT_REFERENCE_CACHING = "com.valtevik.enable.content.reference.caching";
  /**
   * Number of threads to use for the initial file title computation.
   */
  String COM_VALTEVIK_DITA_MAPS_MANAGER_PARALLEL_TITLE_COMPUTING_THREADS = 
      "com.valtevik.parallel.title.computing.threads";
  /**
   * The HiDPI scaling factor
   */
  String COM_VALTEVIK_HIDPI_SCALING = "com.valtevik.hidpi.scaling";
  /**
   * HiDPI icon scaling
   */
  String COM_VALTEVIK_HIDPI_ICON_SCALING = "com.valtevik.hidpi.icon.scaling";
  /**
   * Disable security for some specific functions.
   */
  String COM_VALTEVIK_DISABLE_SECURITY = "com.valtevik.disable.security";
  /**
   * Flag signaling that the application did crash.
   */
  String COM_VALTEVIK_CRASHED = "com.valtevik.crashed";
  /**
   * Url to redirect the user to if he tries to report a problem regarding a crashed application.
   */
  String COM_VALTEVIK_REPORT_PROBLEMS_URL = "com.valtevik.report.problems.url";
  /**
   * Disable registration of HTTP protocol handlers.
   */
  String COM_VALTEVIK_DISABLE_HTTP_PROTOCOL_HANDLERS = "com.valtevik.disable.http.protocol.handlers";
  /**
   * Tell the editor to reset the options to their default.
   */
  String COM_VALTEVIK_DEFAULT_OPTIONS = "com.valtevik.default.options";
  /**
   * Tell the editor where to save the custom options.
   */
  String COM_VALTEVIK_CUSTOM_OPTIONS_DIR = "com.valtevik.customOptionsDir";
  /**
   * Tell the editor the name of the file used to save custom options.
   */
  String COM_VALTEVIK_CUSTOM_OPTIONS_FILE_NAME = "com.valtevik.customOptionsFilename";
  /**
   * Folder on Windows Windows operating systems used by the application to read/write data.
   */
  String COM_VALTEVIK_WINDOWS_APPLICATION_DATA_FOLDER = "com.valtevik.ApplicationDataFolder";
  /**
   * The language of the application.
   */
  String COM_VALTEVIK_LANGUAGE = "com.valtevik.language";
  
  /**
   * Make the tree read only.
   */
  String COM_VALTEVIK_TREE_READONLY = "com.valtevik.tree.readonly";
  /**
   * The URL location of the editors home folder. 
   * If not set, it will be defaulted to <code>user.dir</code> property.
   */
  String COM_VALTEVIK_EDITOR_HOME_URL = "com.valtevik.editor.home.url";
  /**
   *  Folder where the custom frameworks and localizations are defined.
   */
  String COM_VALTEVIK_EDITOR_CUSTOM_FRAMEWORKS_URL = "com.valtevik.editor.frameworks.url";
  
  /**
   * System property which holds the value of the plugins folder.
   */
  String COM_VALTEVIK_EDITOR_PLUGINS_DIR = "com.valtevik.editor.plugins.dir";
  /**
   * User plugins location.
   */
  String COM_VALTEVIK_EDITOR_USER_INSTALLED_PLUGINS_DIR = "com.valtevik.editor.plugins.user.installed.dir";
  /**
   * A flag used to decide if plugins warning should be shown on startup.
   */
  String COM_VALTEVIK_EDITOR_PLUGINS_SHOWWARNING = "com.valtevik.editor.plugins.showWarnings";
  
  /**
   * Optional application descriptor implementation class name, which describes 
   * the application parameters.
   */
  String COM_VALTEVIK_APP_DESCRIPTOR = "com.valtevik.app.descriptor";
  /**
   * Allow multiple instances of Oxygen to run same time.
   */
  String COM_VALTEVIK_MULTIPLEINSTANCES = "com.valtevik.MultipleInstances";
  /**
   * The location of the XEP.
   */
  String COM_VALTEVIK_XEP_LOCATION = "com.valtevik.xep.location";
  /**
   * Show or hide splash screen.
   */
  String COM_VALTEVIK_SPLASH = "com.valtevik.splash";
  /**
   * Additional classpath elements.
   */
  String COM_VALTEVIK_ADDITIONAL_CLASSPATH = "com.valtevik.additional.classpath";
  /**
   * This distribution runs inside Eclipse as a plugin.
   */
  String COM_VALTEVIK_IS_ECLIPSE_PLUGIN = "com.valtevik.is.eclipse.plugin";
  /**
   * Set inside the {@link Oxygen#getCPUrlsFromDir(File)} with the value of the current library file location, on disk.
   */
  String COM_VALTEVIK_EDITOR_LIB_DIR = "com.valtevik.editor.lib.dir";
  /**
   * Configurable timeout for renewing the floating license
   */
  String COM_VALTEVIK_FLOATING_LICENSE_TIMEOUT = "com.valtevik.floating.license.timeout";
  /**
   * SVNKit admindir
   */
  String COM_VALTEVIK_SVNKIT_ADMIN_DIR = "svnkit.admindir";
  
  /**
   * Apple package to use the file dialog.
   */
  String MACOSX_USE_FILE_DIALOG_APACKAGES = "apple.awt.use-file-dialog-packages";
  /**
   * Disable the Windows XP theme in the JFileChooser.
   */
  String COM_VALTEVIK_NO_XP_THEME = "com.valtevik.no.xp.theme";
  /**
   * Is AWT file chooser property used by Application loader.
   */
  String COM_VALTEVIK_IS_AWT_FILE_CHOOSER_DIALOG = "com.valtevik.is.awt.file.chooser";
  /**
   * Exit immediately after returning from main method.
   */
  String COM_VALTEVIK_EDITOR_EXIT_IMMEDIATELY = "com.valtevik.editor.exit.immediately";
  /**
   * Present license reminders.
   */
  String COM_VALTEVIK_PRESENT_LICENSE_REMINDERS = "com.valtevik.present.license.reminders";
  /**
   * Simulate a crash
   */
  String COM_VALTEVIK_SIMULATE_CRASH = "com.valtevik.simulate.crash";
  /**
   * Helper system property to load and apply the desired bundle descriptor.
   */
  String COM_VALTEVIK_BUNDLE_DESCRIPTOR = "com.valtevik.bundle.descriptor";
  /**
   * DITA-OT process flag.
   */
  String COM_VALTEVIK_DITA_OT_PROCESS = "com.valtevik.dita.ot.process";
  /**
   * Overrides the user home. 
   */
  String COM_VALTEVIK_USER_HOME = "com.valtevik.user.home";
  
  /**
   * Helper system property set by install4j.
   */
  String IS_INSTALL4J_LAUNCHER = "install4j.launcherId";
  
  /**
   * Use late delegation for Author extensions.
   */
  String COM_VALTEVIK_USE_LATE_DELEGATION_FOR_AUTHOR_EXTENSIONS = "com.valtevik.use.late.delegation.for.author.extensions";
  
  /** 
   * Stack size for the validation threads.
   */
  String COM_VALTEVIK_STACK_SIZE_FOR_VALIDATION_THREADS = "com.valtevik.stack.size.validation.threads";

  /**
   * Skip the Jing validation for XHTML data attributes.
   */
  String COM_VALTEVIK_JING_SKIP_VALIDATION_FOR_XHTML_DATA_ATTRIBUTES = "com.valtevik.jing.skip.validation.xhtml.data.attrs";
  
  /**
   * Default Java Swing accessibility strategy.
   */
  String COM_VALTEVIK_DEFAULT_JAVA_ACCESSIBILITY = "com.valtevik.default.java.accessibility";
  
  
  /**
   * Remove the grid editing mode in Eclipse.
   */
  String COM_VALTEVIK_ECLIPSE_REMOVE_GRID_EDITING_MODE = "com.valtevik.eclipse.remove.grid.editing.mode";
  
  /**
   * Use a plain keys table in Eclipse.
   */
  String COM_VALTEVIK_ECLIPSE_USE_PLAIN_KEYS_TABLE = "com.valtevik.eclipse.plain.keys.table";
  
  /**
   * 
   * Enable Proxy Auto Config setup detection.
   */
  String COM_VALTEVIK_ENABLE_PAC_DETECTION = "com.valtevik.enable.pac.detection";
  
  /**
   * Test notifications.
   */
  String COM_VALTEVIK_TEST_NOTIFICATIONS = "com.valtevik.test.notifications";
  
  /**
   * Late compilation of the quick fixes.
   */
  String COM_VALTEVIK_SQF_LATE_QUICK_FIX_COMPILATION = "com.valtevik.sqf.late.quick.fix.compilation";
  
  /**
   * Use SWT fast text layout for Eclipse.
   */
  String COM_VALTEVIK_SWT_USE_FAST_TEXT_LAYOUT = "com.valtevik.swt.use.fast.textlayout";
  
  /**
   * Prefer the context class loader in the framework extensions loader.
   */
  String COM_VALTEVIK_PREFER_CONTEXT_CLASS_LOADER_IN_FRAMEWORK_EXTENSIONS_LOADER = "com.valtevik.prefer.context.cl.framework.loader";
  
  /**
   * Prefer the plugin class loader as the thread context class loader.
   */
  String COM_VALTEVIK_PREFER_PLUGIN_CLASSLOADER_IN_THREAD_CONTEXT_CLASS_LOADER = "com.valtevik.prefer.plugin.classloader.context.loader";
  
  /**
   * Force UTF-8 XML encoding.
   */
  String COM_VALTEVIK_FORCE_UTF8_XML_ENCODING = "com.valtevik.force.utf8.xml.encoding";
  
  
  /**
   * Disable advanced topic validation checks.
   */
  String COM_VALTEVIK_DISABLE_ADVANCED_TOPIC_VALIDATION_CHECKS = "com.valtevik.disable.advanced.topic.validation.checks";
  
  /**
   * Oxygen dark color theme in Eclipse.
   */
  String COM_VALTEVIK_ECLIPSE_DARK_COLOR_THEME = "com.valtevik.eclipse.dark.color.theme";
  
  /**
   * System property used by the JSON Schema diagram IntelliJ plugin.
   */
  String JSON_SCHEMA_DIAGRAM_INTELLIJ_PLUGIN = "json.schema.diagram.intellij.plugin";
}
