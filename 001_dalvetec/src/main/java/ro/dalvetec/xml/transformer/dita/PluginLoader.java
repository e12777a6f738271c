package ro.dalvetec.xml.transformer.dita;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.parameter.DITAParameter;

/**
 * Reads the plugin descriptors (<code>plugins/*&#47;plugin.xml</code>) of a DITA OT directory
 * into the transformation types they declare: the <code>transtype</code> elements with their
 * parameters, and the types that older descriptors list in the
 * <code>dita.conductor.transtype.check</code> feature. The libraries the plugins add to the
 * class path (<code>dita.conductor.lib.import</code>) are collected too.
 */
public final class PluginLoader {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(PluginLoader.class.getName());

  /** The feature that adds a library to the class path of the transformation. */
  private static final String LIB_IMPORT = "dita.conductor.lib.import";

  /** The feature that lists transformation types in older descriptors. */
  private static final String TRANSTYPE_CHECK = "dita.conductor.transtype.check";

  /** The feature that marks transformation types as print (PDF) ones. */
  private static final String TRANSTYPE_PRINT = "dita.transtype.print";

  /** The plugin of the PDF transformation. */
  private static final String PDF2_PLUGIN = "org.dita.pdf2";

  /**
   * No instances.
   */
  private PluginLoader() {
  }

  /**
   * Reads the plugins of a DITA OT directory, in the order of their folder names.
   *
   * @param ditaOtDir The DITA OT directory.
   * @param extraUrls Receives the libraries the plugins add to the class path.
   * @return The transformation types the plugins declare, empty when there is no plugin.
   */
  public static List<DitaPlugin> load(String ditaOtDir, Set<URL> extraUrls) {
    List<DitaPlugin> result = new ArrayList<>();
    File[] pluginDirs = ditaOtDir == null ? null : new File(ditaOtDir, "plugins").listFiles(File::isDirectory);
    if (pluginDirs == null) {
      return result;
    }
    Arrays.sort(pluginDirs);
    DocumentBuilder builder;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      builder = factory.newDocumentBuilder();
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      return result;
    }
    for (File pluginDir : pluginDirs) {
      File descriptor = new File(pluginDir, "plugin.xml");
      if (descriptor.isFile()) {
        try {
          readPlugin(builder.parse(descriptor), pluginDir, result, extraUrls);
        } catch (Exception e) {
          logger.warn("Cannot read the DITA OT plugin " + descriptor + ": " + e.getMessage(), e);
        }
      }
    }
    return result;
  }

  /**
   * Reads one plugin descriptor.
   */
  private static void readPlugin(Document doc, File pluginDir, List<DitaPlugin> result, Set<URL> extraUrls)
      throws MalformedURLException {
    Element plugin = doc.getDocumentElement();
    String pluginId = plugin.getAttribute("id");
    String version = plugin.hasAttribute("version") ? plugin.getAttribute("version") : null;
    Set<String> provides = new LinkedHashSet<>();
    if (!pluginId.isEmpty()) {
      provides.add(pluginId);
    }
    Set<String> printTypes = new LinkedHashSet<>();
    List<String> checkedTypes = new ArrayList<>();
    for (Element child : children(plugin, null)) {
      String name = child.getTagName();
      if ("require".equals(name)) {
        provides.addAll(split(child.getAttribute("plugin").replace('|', ' ')));
      } else if ("feature".equals(name)) {
        String extension = child.getAttribute("extension");
        if (LIB_IMPORT.equals(extension) && child.hasAttribute("file")) {
          extraUrls.add(new File(pluginDir, child.getAttribute("file")).toURI().toURL());
        } else if (TRANSTYPE_PRINT.equals(extension)) {
          printTypes.addAll(split(child.getAttribute("value").replace(',', ' ')));
        } else if (TRANSTYPE_CHECK.equals(extension)) {
          checkedTypes.addAll(split(child.getAttribute("value").replace(',', ' ')));
        }
      }
    }
    boolean pdfPlugin = provides.contains(PDF2_PLUGIN);
    Set<String> declared = new LinkedHashSet<>();
    for (Element transtype : children(plugin, "transtype")) {
      for (String type : split(transtype.getAttribute("name"))) {
        declared.add(type);
        DitaPlugin p = new DitaPlugin(type, version, "true".equals(transtype.getAttribute("abstract")),
            pdfPlugin || printTypes.contains(type));
        p.getExtends().addAll(split(transtype.getAttribute("extends")));
        p.getProvides().addAll(provides);
        for (Element param : children(transtype, "param")) {
          readParameter(param, p);
        }
        result.add(p);
      }
    }
    for (String type : checkedTypes) {
      if (declared.add(type)) {
        DitaPlugin p = new DitaPlugin(type, version, false, pdfPlugin || printTypes.contains(type));
        p.getProvides().addAll(provides);
        result.add(p);
      }
    }
  }

  /**
   * Reads a parameter of a transformation type, and its default value when it has one (the
   * <code>val</code> marked as default, else the <code>default</code> attribute).
   */
  private static void readParameter(Element param, DitaPlugin plugin) {
    final String name = param.getAttribute("name");
    if (name.isEmpty()) {
      return;
    }
    plugin.getParameters().add(new DITAParameter() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String toString() {
        return name;
      }
    });
    String defaultValue = param.hasAttribute("default") ? param.getAttribute("default") : null;
    for (Element val : children(param, "val")) {
      if ("true".equals(val.getAttribute("default"))) {
        defaultValue = val.getTextContent().trim();
      }
    }
    if (defaultValue != null) {
      plugin.getSettings().add(new DitaParamPair(name, defaultValue));
    }
  }

  /**
   * @return The child elements of an element, all or only those of a name.
   */
  private static List<Element> children(Element parent, String name) {
    List<Element> list = new ArrayList<>();
    NodeList nodes = parent.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) {
        list.add((Element) n);
      }
    }
    return list;
  }

  /**
   * @return The tokens of a whitespace separated list.
   */
  private static List<String> split(String value) {
    List<String> tokens = new ArrayList<>();
    for (String token : value.trim().split("\\s+")) {
      if (!token.isEmpty()) {
        tokens.add(token);
      }
    }
    return tokens;
  }
}
