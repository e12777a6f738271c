package ro.dalvetec.exml.editor.conversion.ditaot;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import ro.dalvetec.exml.editor.DitaOtLocator;
import ro.dalvetec.util.ClassLoaderService;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.xpath.XPathEvaluator;
import ro.dalvetec.xml.xpath.XPathException2;

/**
 * DITA-OT Dynamic Resources Converter plugin utilities.
 *
 */
public class DitaPluginUtils {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DitaPluginUtils.class.getName());
  
  /**
   * Constant for the Dynamic Resources Converter plugin directory. 
   */
  private static final String PLUGIN_PATH = "plugins/com.valtevik.dynamic.resources.converter";
  
  /**
   * Private constructor to avoid instantiation.
   */
  private DitaPluginUtils() {
    // Throwing here also blocks instantiation through reflection.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Read the format classes from the DITA-OT plugin.
   * 
   * @param plugin The plugin.xml file.
   * 
   * @return The map with format names as key and corresponding class names as value.
   */
  public static Map<String, String> readFormats(File plugin) {
    // Insertion order follows plugin.xml, and detectFormat depends on that order. For a repeated
    // format name, the last element wins.
    Map<String, String> result = new LinkedHashMap<String, String>();
    try {
      Document doc = ParserCreator.newDocumentBuilder().parse(plugin);
      DOMSource xml = new DOMSource(doc);
      // Only parser elements that have both a format and a class attribute are read.
      List parsers = XPathEvaluator.evaluate("//parser[@format and @class]", null, xml, 2, false, null).getNodes();
      if (!parsers.isEmpty()) {
        for (Element element : (List<Element>) parsers) {
            result.put(
                element.getAttribute("format"), 
                element.getAttribute("class"));
        }
      } else {
        LOG.error("Failed to read formats from DITA-OT plugin: {}", plugin.getAbsolutePath());
      }
    } catch (ParserConfigurationException | SAXException | IOException | XPathException2 e) {
      // Parse and XPath failures are only logged. The caller gets an empty map, never an
      // exception.
      LOG.error("Failed to read formats from the DITA-OT plugin: {}", plugin.getAbsolutePath());
      LOG.error("Error: {}", e.getMessage());
    }
    return result;
  }

  /**
   * Create the class loader for the Dynamic Resources Converter plugin.
   * 
   * @param customClassLoader The parent class loader.
   * @param otDirectory The DITA-OT directory.
   * 
   * @return The class loader.
   */
  public static ClassLoader createPluginClassLoader(ClassLoader customClassLoader, String otDirectory) {
    List<URL> libraries = new ArrayList<URL>();
    String pluginLibDir = new File(getPluginDirectory(otDirectory), "lib").getAbsolutePath();
    // URLs are collected in this order: plugin libraries, then its poi folder, then the DITA-OT
    // Saxon, lib and LwDITA libraries.
    DitaOtLocator.collectClasspathUrls(new File(pluginLibDir), libraries);
    DitaOtLocator.collectClasspathUrls(new File(pluginLibDir, "poi"), libraries);
    DitaOtLocator.collectClasspathUrls(new File(otDirectory, "lib/saxon"), libraries);
    DitaOtLocator.collectClasspathUrls(new File(otDirectory, "lib"), libraries);
    DitaOtLocator.collectClasspathUrls(new File(otDirectory, "plugins/org.lwdita/lib"), libraries);
    
    return ClassLoaderService.getInstance().requestClassLoader(customClassLoader, libraries.toArray(new URL[0]),
        3);
  }
  
  /**
   * Get the Dynamic Resources Convereter DITA-OT plugin directory.
   * 
   * @param ditaOtDirectory The DITA-OT directory.
   * 
   * @return The plugin directory.
   */
  public static File getPluginDirectory(String ditaOtDirectory) {
    return new File(ditaOtDirectory, PLUGIN_PATH);
  }

}
