package ro.dalvetec.xml.transformer.dita;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.parameter.DITAParameter;

/**
 * Registry of the plugins found in a DITA OT directory.
 *
 */
public class DitaPluginRegistry {
  /**
   * Map between a plugin ID and the corresponding output extension.
   *
   * @see #getOutputType(String)
   */
  private static final Map<String, String> outputExtensions = new LinkedHashMap<>();

  /**
   * Contains the plugins available in the DITA OT.
   */
  private List<DitaPlugin> plugins = new ArrayList<>();

  /**
   * All extra URLs, that need to be contained in the class loader.
   */
  private final Set<URL> extraUrls = new LinkedHashSet<>();

  static {
    // Maps a plugin id to its output extension. Ids not listed here fall back, in getOutputType,
    // to the pdf2 entry when the plugin is PDF related.
    outputExtensions.put("tlpdf", "pdf");
    outputExtensions.put("pdf2", "pdf");
    outputExtensions.put(DitaConstants.PLUGIN_WEBHELP_RESPONSIVE, "html");
    outputExtensions.put("xhtml", "html");
    outputExtensions.put("html5", "html");
    outputExtensions.put("epub", "epub");
    outputExtensions.put("htmlhelp", "hhp");
    outputExtensions.put("javahelp", "xml");
    outputExtensions.put("eclipsehelp", "xml");
    outputExtensions.put("eclipsecontent", "xml");
    outputExtensions.put("kindle", "azw");
    outputExtensions.put("html2", "html");
    outputExtensions.put("indesign", "incx");
    outputExtensions.put("graphviz", "pdf");
    outputExtensions.put("tocjs", "js");
    outputExtensions.put("odt", "odt");
    outputExtensions.put("docbook", "xml");
    outputExtensions.put("tlrtf", "rtf");
    outputExtensions.put("wordrtf", "rtf");
    outputExtensions.put("troff", "troff");
    outputExtensions.put("legacypdf", "pdf");
    outputExtensions.put("reveal", "html");
    outputExtensions.put("docx", "docx");
    outputExtensions.put("indesign", "icml");
  }

  /**
   * Do the lookup for ditaot.dir content.
   *
   * @param ditaOtDir the value of the dita.ot.directory option.
   */
  public DitaPluginRegistry(final String ditaOtDir) {
    // extraUrls is handed to the loader, which may add class loader URLs to it. mergeUrls later
    // places them between the preferred and the default URLs.
    plugins = PluginLoader.load(ditaOtDir, extraUrls);
  }

  /**
   * Get the list of parameters contained by the plugin
   *
   * @param pluginId the id of the plugin.
   * @return the list of document parameters.
   */
  public List<DITAParameter> getParameters(final String pluginId) {
    // Walks the extends graph depth first from the requested plugin. Each plugin's parameters are
    // inserted at the front, so a plugin processed later lands earlier in the list.
    // removeDuplicateParams keeps the last entry per name, which lets the requested plugin's own
    // parameters win.
    List<DITAParameter> allParams = new ArrayList<>();
    // do reverse lookup from given plugin id to its parameters
    Stack<String> toProcess = new Stack<>();
    toProcess.add(pluginId);
    // Guards against cycles and diamonds in extends, so each id is expanded only once.
    Set<String> alreadyIn = new HashSet<>();

    while (!toProcess.isEmpty()) {
      String currentPlugin = toProcess.pop();
      if (!alreadyIn.contains(currentPlugin)) {
        alreadyIn.add(currentPlugin);

        for (int i = 0; i < plugins.size(); i++) {
          DitaPlugin pi = plugins.get(i);

          // Only the first plugin with a matching id is used. An unknown id contributes nothing,
          // so an unknown pluginId yields an empty list.
          if (pi.getId().equals(currentPlugin)) {
            allParams.addAll(0, pi.getParameters());

            // check extends
            for (String ext : pi.getExtends()) {
              toProcess.push(ext);
            }

            // The base plugin also pulls in base-oxygen, as if base extended it.
            if ("base".equals(pi.getId())) {
              toProcess.push("base-oxygen");
            }

            break;
          }
        }
      }
    }

    removeDuplicateParams(allParams);

    return allParams;
  }

  /**
   * Get the list of settings defined by a particular DITA OT plugin
   *
   * @param pluginId the id of the plugin.
   * @return the list of settings.
   */
  public List<DitaParamPair> getPluginSettings(final String pluginId) {

    // Starts from an empty list, so an id with no loaded plugin returns an empty list rather than
    // null.
    List<DitaParamPair> settings = new ArrayList<>();
    for (int i = 0; i < plugins.size(); i++) {
      DitaPlugin pi = plugins.get(i);

      if (pi.getId().equals(pluginId)) {
        settings = pi.getSettings();
        break;
      }
    }

    return settings;
  }

  /**
   * Removes the duplicate parameters from the list.
   *
   * @param list The params.
   */
  private static void removeDuplicateParams(final List<DITAParameter> list) {
    // Scans from the end, so the last parameter with a given name survives and earlier ones are
    // removed. Removing at i while walking backwards leaves the indices still to visit unchanged.
    // For example, names [a, b, a] become [b, a].
    Set<String> usedParams = new HashSet<>();

    for (int i = list.size() - 1; i >= 0; i--) {
      DITAParameter otParam = list.get(i);

      if (usedParams.contains(otParam.getName())) {
        list.remove(i);
      } else {
        usedParams.add(otParam.getName());
      }
    }
  }

  /**
   * Get the version of the specified plugin.
   *
   * @param pluginId the plugin id.
   * @return the version specified in the plugin descriptor or null if no specified.
   */
  public String getPluginVersion(final String pluginId) {
    // Returns null both when no plugin has this id and when the plugin declares no version.
    for (int i = 0; i < plugins.size(); i++) {
      if (plugins.get(i).getId().equals(pluginId)) {
        return plugins.get(i).getVersion();
      }
    }

    return null;
  }

  /**
   * Basically combines all urls together in given order and removes duplicates.
   *
   * @param preferred the preferred urls
   * @param defaultUrls default urls.
   * @return the merged urls.
   */
  public URL[] mergeUrls(final URL[] preferred, final URL[] defaultUrls) {
    // LinkedHashSet keeps first-seen order, so a URL in preferred keeps its position even if it
    // also appears later. The order is preferred, then plugin extra URLs, then defaults. Null
    // arrays are skipped.
    LinkedHashSet<URL> urls = new LinkedHashSet<>();

    if (preferred != null) {
      urls.addAll(Arrays.asList(preferred));
    }

    urls.addAll(extraUrls);

    if (defaultUrls != null) {
      urls.addAll(Arrays.asList(defaultUrls));
    }

    return urls.toArray(new URL[] {});
  }

  /**
   * Get the plugins in the order they should appear.
   *
   * @return An array with the plugins in the order they should appear.
   */
  public DitaPlugin[] getSortedPlugins() {
    // Hidden plugins are left out. Ids starting with webhelp come first, then those starting with
    // pdf-css-html5, then the rest, each group in load order.
    List<DitaPlugin> allPlugins = new ArrayList<>();
    List<DitaPlugin> webHelpPlugins = new ArrayList<>();
    List<DitaPlugin> pdfCss5Plugins = new ArrayList<>();

    for (int i = 0, size = plugins.size(); i < size; i++) {
      DitaPlugin plugin = plugins.get(i);
      if(plugin.isHidden()) {
        continue;
      }
      if (plugin.getId() != null && plugin.getId().startsWith("webhelp")) {
        webHelpPlugins.add(plugin);
      } else if (plugin.getId().startsWith("pdf-css-html5")) {
        pdfCss5Plugins.add(plugin);
      } else {
        allPlugins.add(plugin);
      }
    }

    allPlugins.addAll(0, pdfCss5Plugins);

    allPlugins.addAll(0, webHelpPlugins);

    return allPlugins.toArray(new DitaPlugin[] {});
  }

  /**
   * Finds if the given id(a plugin id or transtype) is pdf related (PDF2 or legacyPDF).
   *
   * @param id a plugin id or transtype to be looked for.
   * @return <code>true</code> if it is pdf related, <code>false</code> otherwise.
   */
  public boolean isPdfPlugin(final String id) {
    // pdf2 counts as PDF even when no such plugin is loaded. Any other id depends on the first
    // loaded plugin with that id, and an unknown id gives false.
    boolean isPDF = DitaConstants.PLUGIN_PDF2.equals(id);

    if (!isPDF) {
      for (int i = 0, size = plugins.size(); i < size; i++) {
        DitaPlugin plugin = plugins.get(i);

        if (plugin.getId() != null && plugin.getId().equals(id)) {
          isPDF = plugin.isPdf();
          break;
        }
      }
    }

    return isPDF;
  }

  /**
   * Finds if the given plugin id is pdf2.
   *
   * @param id a plugin id.
   * @return <code>true</code> if it is pdf2, <code>false</code> otherwise.
   */
  public boolean hasPdf2Module(final String id) {
    // Apart from pdf2 itself, a plugin counts only if it provides org.dita.pdf2 and its id does
    // not start with pdf-css-html5 or docx.
    boolean hasPdf2 = DitaConstants.PLUGIN_PDF2.equals(id);

    if (!hasPdf2) {
      for (int i = 0, size = plugins.size(); i < size; i++) {
        DitaPlugin plugin = plugins.get(i);

        if (plugin.getId() != null && plugin.getId().equals(id)) {
          hasPdf2 = !id.startsWith(DitaConstants.PLUGIN_PDF_CSS_HTML5)
              && !id.startsWith(DitaConstants.PLUGIN_DOCX) && plugin.getProvides() != null
              && plugin.getProvides().contains("org.dita.pdf2");
          break;
        }
      }
    }

    return hasPdf2;
  }

  /**
   * Finds if the given id is responsive webhelp.
   *
   * @param id the plugin id or transtype.
   * @return <code>true</code> if it is responsive webhelp, <code>false</code> otherwise.
   */
  public boolean isWebhelpResponsive(final String id) {
    // A loaded plugin counts only if it both provides one of the two webhelp features and extends
    // responsive, responsive-preprocess2 or webhelpCommons. Providing a feature alone is not
    // enough.
    boolean isResponsive = DitaConstants.PLUGIN_WEBHELP_RESPONSIVE.equals(id)
        || DitaConstants.PLUGIN_WEBHELP_RESPONSIVE_PREPROCESS2.equals(id);

    if (!isResponsive) {
      for (int i = 0, size = plugins.size(); i < size; i++) {
        DitaPlugin plugin = plugins.get(i);

        if (plugin.getId() != null && plugin.getId().equals(id)) {
          Set<String> provides = plugin.getProvides();
          if (provides != null && (provides.contains("com.valtevik.dita-ot.plugin.webhelp")
              || provides.contains("com.valtevik.webhelp.responsive"))) {
            Set<String> extendsSet = plugin.getExtends();
            if (extendsSet != null && (extendsSet.contains(DitaConstants.PLUGIN_WEBHELP_RESPONSIVE)
                || extendsSet.contains(DitaConstants.PLUGIN_WEBHELP_RESPONSIVE_PREPROCESS2)
                || extendsSet.contains(DitaConstants.PLUGIN_WEBHELP_COMMONS))) {
              isResponsive = true;
              break;
            }
          }
        }
      }
    }

    return isResponsive;
  }

  /**
   * Gets the extension used by the output of the given DITA plugin id.
   *
   * @param pluginId the plugin id.
   * @return the type of file generated by the plugin or <code>null</code>
   */
  public String getOutputType(final String pluginId) {
    // An unmapped id that is PDF related gets the pdf2 extension. Other unmapped ids give null.
    String type = outputExtensions.get(pluginId);
    if (type == null && isPdfPlugin(pluginId)) {
      type = outputExtensions.get(DitaConstants.PLUGIN_PDF2);
    }
    return type;
  }
  
  
  /**
   * Resolve the DITA-OT configuration properties file.
   * 
   * The search order is {@code config/configuration.properties}, then {@code lib/configuration.properties}.
   * 
   * @param pluginDir directory path
   * @return File object, or <code>null</code> if none of the files exists.
   */
  public static File findConfigFile(String pluginDir) {
    // The config folder takes precedence over lib. A relative pluginDir resolves against the
    // working directory.
    final String propertiesFilePath = "config/configuration.properties";
    File file = new File(pluginDir,  propertiesFilePath);

    if (!file.exists()) {
      file = new File(pluginDir, "lib/configuration.properties");
    }

    if (!file.exists()) {
      file = null;
    }

    return file;
  }
  
}
