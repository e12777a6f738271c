package ro.dalvetec.ecss.webapp.plugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.PluginConfigExtension;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.ServletPluginConfigExtension;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginLicensingException;
import ro.dalvetec.exml.plugin.PluginManager;

/**
 * Reader for plugin resources
 */
public class PluginResourceReader {
  
  /**
   * Orders files by their absolute path.
   */
  private static final class FileNameComparator implements Comparator<File> {
    @Override
    public int compare(File o1, File o2) {
      // Sorting by absolute path gives a stable file order; String.compareTo puts "B.js" before
      // "a.js".
      return o1.getAbsolutePath().compareTo(o2.getAbsolutePath());
    }
  }

  /**
   * Logger for logging
   */
  private static final Logger logger = LoggerFactory.getLogger(PluginResourceReader.class.getName());

  /**
   * The root directory where the JS files exist.
   */
  private static final String WEB_DIR = "web";
  
  /**
   * Create a reader over the CSS files that are represented by plugin extensions.
   * 
   * @return The reader over the CSS content of the desired plugins.
   */
  public Reader getCssReader() {
    return buildCssReader(PluginManager.getInstance());
  }

  /**
   * Creates a reader over the CSS content of the plugins.
   * 
   * @param pluginManager To collect additional styling from.
   * 
   * @return The reader over the CSS content of the desired plugins.
   */
  Reader buildCssReader(PluginManager pluginManager) {
    // Streams are concatenated in plugin list order. SequenceInputStream closes each file as it
    // moves past it, and closing the reader closes the rest.
    List<Plugin> plugins = pluginManager.getPlugins();
    List<InputStream> streams = new ArrayList<>();
    for (Plugin plugin : plugins) {      
      streams.addAll(collectCssStreams(plugin));
    }
    SequenceInputStream sequenceInputStream = new SequenceInputStream(Collections.enumeration(streams));
    return new InputStreamReader(sequenceInputStream, StandardCharsets.UTF_8);
  }

  /**
   * Collect an {@link InputStream} for each CSS file of the given plugin.
   * 
   * @param plugin The plugin.
   * 
   * @return List of input streams.
   */
  private static List<InputStream> collectCssStreams(Plugin plugin) {
    List<InputStream> streams = new ArrayList<>();
    List<File> cssFiles = getCssFiles(plugin);
    for (File cssFile : cssFiles) {
      FileInputStream is;
      try {
        is = new FileInputStream(cssFile);
        streams.add(is);
        
        // The newline stops the last line of one file from joining the first line of the next.
        InputStream isNewLine = new ByteArrayInputStream("\n".getBytes(StandardCharsets.UTF_8));
        streams.add(isNewLine);
      } catch (FileNotFoundException e) {
        // A missing file is logged and skipped; the plugin's other files are still served.
        logger.error("Error creating input stream to file:" + cssFile, e);
      }
    }
    
    // The comment header with the plugin ID is added only when at least one file was opened.
    if (!streams.isEmpty()) {
      String header = "\n/*\n  " + plugin.getDescriptor().getID() + "\n*/\n\n";
      ByteArrayInputStream comment = new ByteArrayInputStream(header.getBytes(StandardCharsets.UTF_8));
      streams.add(0, comment);
    }
    
    return streams;
  }

  /**
   * Find CSS files declared by the given plugin.
   * 
   * @param plugin Plugin.
   * 
   * @return List of CSS files.
   */
  private static List<File> getCssFiles(Plugin plugin) {
    File baseDir = plugin.getDescriptor().getBaseDir();
    
    List<PluginDescriptor.PluginExtensionDescription> pluginExtensions = plugin.getDescriptor().getExtensions("WebappCSSResource");
    List<File> cssFiles = new ArrayList<>(pluginExtensions.size());
    for (PluginDescriptor.PluginExtensionDescription pluginExtension : pluginExtensions) {
      String resourcesHref = pluginExtension.getResourcesHref();
      // resourcesHref is resolved against the plugin's base directory.
      File cssFile = new File(baseDir, resourcesHref);
      
      cssFiles.add(cssFile);
    }
    return cssFiles;
  }
  
  /**
   * Create a reader over the files from where the JS code for the JS plugins is read.
   * 
   * @return The reader over the overall JS content of the desired plugins.
   */
  public Reader getJsReader() {
    return buildJsReader(PluginManager.getInstance());
  }
  
  /**
   * Creates a reader over the JS content of the plugins.
   * 
   * @param pluginManager to read plugin info from.
   * 
   * @return The reader over the overall JS content of the desired plugins.
   */
  Reader buildJsReader(PluginManager pluginManager) {
    List<Plugin> plugins = pluginManager.getPlugins();
    List<InputStream> streams = new ArrayList<>();
    
    // Place the options in the 1st stream.
    streams.add(buildOptionsScript(pluginManager));
    
    // Plugins are scanned in getPlugins order after the options script. Unlike the servlet
    // dispatcher, no isDisabledFromFile filter is applied.
    for (Plugin plugin : plugins) {
      File pluginRoot = plugin.getDescriptor().getBaseDir();

      try {        
        List<InputStream> pluginStreams = collectJsStreams(plugin.getDescriptor().getID(), pluginRoot);
        
        // Wrapping confines a runtime error to this plugin, so later plugins' code still runs. A
        // plugin with no JS files still gets an empty try/catch.
        wrapPluginScript(pluginStreams, plugin.getDescriptor().getID());

        streams.addAll(pluginStreams);
        
        // The license check runs after the scripts are queued. A failing Git check appends an
        // error notice after the plugin's code rather than replacing it.
        new GitLicenseChecker().checkLicense(plugin.getDescriptor());
      } catch (PluginLicensingException pluginLicensingException) {
        // The error is shown when the workspace fires BEFORE_EDITOR_LOADED.
        streams.add(errorStream(pluginLicensingException.getMessage()));
        logger.warn(pluginLicensingException.getMessage());
      }
    }
    SequenceInputStream sequenceInputStream = new SequenceInputStream(Collections.enumeration(streams));
    return new InputStreamReader(sequenceInputStream, StandardCharsets.UTF_8);
  }

  /**
   * Wraps the plugin's script streams in a try/catch block that reports errors.
   * 
   * @param pluginStreams The plugin's script streams.
   * @param pluginId The id of the plugin.
   */
  private static void wrapPluginScript(List<InputStream> pluginStreams, String pluginId) {
    // All files of one plugin share one try block, so an error in one file skips the rest of that
    // plugin's files. A JavaScript syntax error cannot be caught this way.
    String tryStatementStart = "try {\n";
    String tryStatementEnd = ("\n} catch (e) {\n"
        + "    console.error('An unexpected error occurred in plugin " + pluginId + ":', e);\n    "
        + errorScript("An unexpected error occurred while executing the JavaScript for plugin '"
            + pluginId
            + "'. Check the console logs for more details.")
        + "}\n");
    InputStream startIs = new ByteArrayInputStream(tryStatementStart.getBytes(StandardCharsets.UTF_8));
    InputStream endIs = new ByteArrayInputStream(tryStatementEnd.getBytes(StandardCharsets.UTF_8));
    // The opening part goes first and the closing part goes last, around the plugin's files.
    pluginStreams.add(0, startIs);
    pluginStreams.add(endIs);
  }

  /**
   * Create an {@link InputStream} that will display an error message when the
   * workspace is ready to be used.
   * 
   * @param errorMessage
   *          Error message to display.
   * 
   * @return stream
   */
  private static InputStream errorStream(String errorMessage) {
    String errorStream = errorScript(errorMessage);
    
    return new ByteArrayInputStream(errorStream.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Builds a script that shows the given error message before the editor is loaded.
   * 
   * @param errorMessage Error message to display.
   * 
   * @return The script.
   */
  private static String errorScript(String errorMessage) {
    return ""
        + "workspace.listen(sync.api.Workspace.EventType.BEFORE_EDITOR_LOADED, () => {"
        + "workspace.getNotificationManager().showError(\"" + errorMessage + "\");"
        + "});";
  }

  /**
   * Build a JS script with the server options exposed to the client.
   * 
   * @param pluginManager Plugin manager.
   *  
   * @return The script into an input stream.
   */
  private InputStream buildOptionsScript(PluginManager pluginManager) {
    // Add a bit extra space in order to avoid reallocating
    StringBuilder optionsScript = new StringBuilder(244)
      .append("// load client options\n")
      .append("(function(){\n");
    
    // Add the JSON config object representing the options found on the server
    ClientOptionsBuilder optionsAsJson = new ClientOptionsBuilder(Options.getInstance());
    // Each merge has its own try, so one failing chunk does not stop the others.
    optionsScript
      .append("  try{goog.object.extend(sync.options.ServerOptions.serverOptions, ")
      .append(optionsAsJson.toJson())
      .append(");} catch(e) {console.log(e);}\n");
    
    // Plugin client options come only from "WebappServlet" extensions implementing either config
    // interface; both produce the same merge script.
    for (Plugin plugin : pluginManager.getPlugins()) {
      List<PluginDescriptor.PluginExtensionDescription> webappServletsDescriptions = plugin.getDescriptor().getExtensions("WebappServlet");
      for (int i = 0; i < webappServletsDescriptions.size(); i++) {
        PluginDescriptor.PluginExtensionDescription pluginExtensionDescription = webappServletsDescriptions.get(i);
        PluginExtension pluginExtension = pluginExtensionDescription.pluginExtension;
        if (pluginExtension instanceof PluginConfigExtension) {
          // Adds configuration options supplied by plugin authors.
          String json = ((PluginConfigExtension)pluginExtension).getOptionsJson();
          optionsScript
            .append("  try{goog.object.extend(sync.options.PluginsOptions.clientOptions, ")
            .append(json)
            .append(");} catch(e) {console.log(e);}\n");
        } else if (pluginExtension instanceof ServletPluginConfigExtension) {
          // Adds configuration options supplied by plugin authors.
          String json = ((ServletPluginConfigExtension)pluginExtension).getOptionsJson();
          optionsScript
            .append("  try{goog.object.extend(sync.options.PluginsOptions.clientOptions, ")
            .append(json)
            .append(");} catch(e) {console.log(e);}\n");
        }
      }

    }
    // Closes the function opened at the start of the script.
    optionsScript.append("})();\n");
    
    return new ByteArrayInputStream(optionsScript.toString().getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Collects an input stream for each JS file from the WEB_DIR directory for the given plugin.
   * 
   * @param pluginId The id of the plugin.
   * @param pluginRoot The plugin root directory.
   * 
   * @return List of streams.
   */
  static private List<InputStream> collectJsStreams(String pluginId, File pluginRoot) {
    // Only ".js" files directly inside "web" are read; subdirectories are ignored.
    File webRoot = new File(pluginRoot, WEB_DIR);
    List<InputStream> streams = new ArrayList<>();
    if(webRoot.exists() && webRoot.isDirectory()) {
      File[] webResources = webRoot.listFiles(file -> file.getName().endsWith(".js"));
      // listFiles returns null on an I/O error, and the plugin then contributes no script files.
      if(webResources != null) {
        Arrays.sort(webResources, new FileNameComparator());
        for (File webResource : webResources) {
          FileInputStream is;
          try {
            is = new FileInputStream(webResource);
            streams.add(is);
            
            InputStream isNewLine = new ByteArrayInputStream("\n".getBytes(StandardCharsets.UTF_8));
            streams.add(isNewLine);
          } catch (FileNotFoundException e) {
            logger.error("Error creating input stream for plugin:" + pluginId, e);
          }
        }
      }
    }
      
    return streams;
  }

}
