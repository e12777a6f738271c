package ro.dalvetec.exml.plugin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The description of a plug-in, read from the <code>plugin.xml</code> file of its folder:
 * <pre>
 * &lt;plugin id="..." name="..." version="..." vendor="..." description="..." classLoaderType="..." disabled="false"&gt;
 *   &lt;runtime&gt;&lt;library name="lib/plugin.jar"/&gt;&lt;/runtime&gt;
 *   &lt;extension type="WorkspaceAccess" class="..." applications="..." platforms="..."/&gt;
 *   &lt;view id="..." initialSide="..." initialRow="..." initialState="..."&gt;
 *     &lt;perspective id="..." initialState="..."/&gt;
 *   &lt;/view&gt;
 *   &lt;toolbar id="..." initialSide="..." initialRow="..." initialState="..."/&gt;
 * &lt;/plugin&gt;
 * </pre>
 */
public class PluginDescriptor {

  /**
   * The name of the descriptor file in a plug-in folder.
   */
  public static final String DESCRIPTOR_FILE_NAME = "plugin.xml";

  /**
   * An extension of a plug-in: its type, the instance of its class and what it was loaded with.
   */
  public static class PluginExtensionDescription {
    /**
     * The extension type, such as <code>WorkspaceAccess</code>.
     */
    public final String name;
    /**
     * The instance of the extension class, <code>null</code> when it could not be created.
     */
    public final PluginExtension pluginExtension;
    /**
     * The same as {@link #pluginExtension}, under the name the web author's plug-in manager reads.
     */
    public final PluginExtension extension;
    /**
     * The object created from the extension class: the plug-in extension, or another object the
     * extension type asks for (a servlet filter); <code>null</code> when there is none.
     */
    public final Object instance;
    /**
     * The class loader of the plug-in.
     */
    public final ClassLoader classLoader;
    /**
     * The name of the plug-in.
     */
    public final String pluginName;
    /**
     * The id of the plug-in.
     */
    public final String pluginId;
    /**
     * The folder of the plug-in.
     */
    public final File baseDir;
    /**
     * The libraries of the plug-in.
     */
    public final URL[] libraries;
    /**
     * The class loader type of the plug-in.
     */
    public final String classLoaderType;
    /**
     * The applications the extension is for, <code>null</code> for all.
     */
    public final String applications;
    /**
     * The platforms the extension is for, <code>null</code> for all.
     */
    public final String platforms;
    /**
     * The options of the extension, <code>null</code> for none.
     */
    public final String options;

    /**
     * @param name The extension type.
     * @param instance The instance of the extension class, <code>null</code> for none.
     * @param classLoader The class loader of the plug-in.
     * @param pluginName The name of the plug-in.
     * @param pluginId The id of the plug-in.
     * @param baseDir The folder of the plug-in.
     * @param libraries The libraries of the plug-in.
     * @param classLoaderType The class loader type of the plug-in.
     * @param applications The applications the extension is for, <code>null</code> for all.
     * @param platforms The platforms the extension is for, <code>null</code> for all.
     * @param options The options of the extension, <code>null</code> for none.
     */
    public PluginExtensionDescription(String name, Object instance, ClassLoader classLoader,
        String pluginName, String pluginId, File baseDir, URL[] libraries, String classLoaderType,
        String applications, String platforms, String options) {
      this.name = name;
      this.instance = instance;
      this.pluginExtension = instance instanceof PluginExtension ? (PluginExtension) instance : null;
      this.extension = pluginExtension;
      this.classLoader = classLoader;
      this.pluginName = pluginName;
      this.pluginId = pluginId;
      this.baseDir = baseDir;
      this.libraries = libraries;
      this.classLoaderType = classLoaderType;
      this.applications = applications;
      this.platforms = platforms;
      this.options = options;
    }

    /**
     * @return The instance of the extension class, <code>null</code> when it could not be created.
     */
    public PluginExtension getPluginExtension() {
      return pluginExtension;
    }

    /**
     * The resource that an extension without a class declares (<code>href</code>), relative to the
     * plug-in folder, such as the CSS of a <code>WebappCSSResource</code>.
     */
    String resourcesHref;

    /**
     * @return The resource the extension declares, relative to the plug-in folder, <code>null</code>
     *     for none.
     */
    public String getResourcesHref() {
      return resourcesHref;
    }
  }

  /**
   * An extension as the descriptor declares it, before its class is loaded.
   */
  static class DeclaredExtension {
    /**
     * The extension type.
     */
    final String type;
    /**
     * The extension class.
     */
    final String className;
    /**
     * The applications it is for.
     */
    final String applications;
    /**
     * The platforms it is for.
     */
    final String platforms;
    /**
     * Its options.
     */
    final String options;
    /**
     * The resource it declares instead of a class.
     */
    final String href;

    /**
     * @param element The <code>extension</code> element.
     */
    DeclaredExtension(Element element) {
      type = element.getAttribute("type");
      className = element.getAttribute("class");
      applications = attribute(element, "applications");
      platforms = attribute(element, "platforms");
      options = attribute(element, "options");
      href = attribute(element, "href");
    }
  }

  /**
   * The plug-in id.
   */
  private String id;
  /**
   * The plug-in name.
   */
  private String name;
  /**
   * The plug-in version.
   */
  private String version;
  /**
   * The vendor.
   */
  private String vendor;
  /**
   * The description.
   */
  private String description;
  /**
   * The class loader type.
   */
  private String classLoaderType;
  /**
   * The plug-in folder.
   */
  private File baseDir;
  /**
   * The libraries, resolved against the folder.
   */
  private final List<URL> libraries = new ArrayList<>();
  /**
   * The extensions as declared.
   */
  private final List<DeclaredExtension> declaredExtensions = new ArrayList<>();
  /**
   * The loaded extensions, by type.
   */
  private final Map<String, List<PluginExtensionDescription>> extensions = new LinkedHashMap<>();
  /**
   * The contributed views.
   */
  private final List<PluginContributedView> contributedViews = new ArrayList<>();
  /**
   * The contributed toolbars.
   */
  private final List<PluginContributedToolbar> contributedToolbars = new ArrayList<>();
  /**
   * <code>true</code> when the descriptor itself disables the plug-in.
   */
  private boolean disabledFromFile;
  /**
   * <code>false</code> when the plug-in is disabled, by its descriptor or by the user.
   */
  private boolean enabledStatus = true;

  /**
   * An empty description.
   */
  public PluginDescriptor() {
  }

  /**
   * Reads the descriptor of a plug-in folder.
   *
   * @param descriptorFile The <code>plugin.xml</code> file.
   * @return The description, its extensions not loaded yet.
   * @throws IOException When the file cannot be read or is not a plug-in descriptor.
   */
  public static PluginDescriptor read(File descriptorFile) throws IOException {
    Element root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setExpandEntityReferences(false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Document doc = factory.newDocumentBuilder().parse(descriptorFile);
      root = doc.getDocumentElement();
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException("Cannot read " + descriptorFile + ": " + e.getMessage(), e);
    }
    if (!"plugin".equals(root.getTagName()) || root.getAttribute("id").isEmpty()) {
      throw new IOException("Not a plug-in descriptor: " + descriptorFile);
    }
    PluginDescriptor pd = new PluginDescriptor();
    pd.baseDir = descriptorFile.getParentFile();
    pd.id = root.getAttribute("id");
    pd.name = attribute(root, "name");
    if (pd.name == null) {
      pd.name = pd.id;
    }
    pd.version = attribute(root, "version");
    pd.vendor = attribute(root, "vendor");
    pd.description = attribute(root, "description");
    pd.classLoaderType = attribute(root, "classLoaderType");
    pd.disabledFromFile = "true".equals(root.getAttribute("disabled"));
    pd.enabledStatus = !pd.disabledFromFile;

    NodeList libs = root.getElementsByTagName("library");
    for (int i = 0; i < libs.getLength(); i++) {
      String lib = ((Element) libs.item(i)).getAttribute("name");
      File libFile = new File(lib);
      if (!libFile.isAbsolute()) {
        libFile = new File(pd.baseDir, lib);
      }
      try {
        pd.libraries.add(libFile.toURI().toURL());
      } catch (MalformedURLException e) {
        throw new IOException(e.getMessage(), e);
      }
    }
    NodeList exts = root.getElementsByTagName("extension");
    for (int i = 0; i < exts.getLength(); i++) {
      pd.declaredExtensions.add(new DeclaredExtension((Element) exts.item(i)));
    }
    NodeList views = root.getElementsByTagName("view");
    for (int i = 0; i < views.getLength(); i++) {
      Element view = (Element) views.item(i);
      Map<String, String> perspStates = new LinkedHashMap<>();
      NodeList persps = view.getElementsByTagName("perspective");
      for (int j = 0; j < persps.getLength(); j++) {
        Element persp = (Element) persps.item(j);
        perspStates.put(persp.getAttribute("id"), persp.getAttribute("initialState"));
      }
      pd.contributedViews.add(new PluginContributedView(view.getAttribute("id"),
          intAttribute(view, "initialSide"), intAttribute(view, "initialRow"),
          attribute(view, "initialState"), perspStates));
    }
    NodeList toolbars = root.getElementsByTagName("toolbar");
    for (int i = 0; i < toolbars.getLength(); i++) {
      Element toolbar = (Element) toolbars.item(i);
      pd.contributedToolbars.add(new PluginContributedToolbar(toolbar.getAttribute("id"),
          intAttribute(toolbar, "initialSide"), intAttribute(toolbar, "initialRow"),
          attribute(toolbar, "initialState")));
    }
    return pd;
  }

  /**
   * @param element An element.
   * @param name An attribute name.
   * @return The attribute value, <code>null</code> when it is missing.
   */
  static String attribute(Element element, String name) {
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  /**
   * @param element An element.
   * @param name An attribute name.
   * @return The attribute as a number, <code>0</code> when it is missing or not a number.
   */
  private static int intAttribute(Element element, String name) {
    try {
      return Integer.parseInt(element.getAttribute(name).trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * @return The extensions as declared.
   */
  List<DeclaredExtension> getDeclaredExtensions() {
    return declaredExtensions;
  }

  /**
   * @return The libraries, resolved against the plug-in folder.
   */
  public URL[] getLibraries() {
    return libraries.toArray(new URL[0]);
  }

  /**
   * @param extension A loaded extension to add.
   */
  public void addExtension(PluginExtensionDescription extension) {
    extensions.computeIfAbsent(extension.name, k -> new ArrayList<>()).add(extension);
  }

  /**
   * @param type An extension type.
   * @return The loaded extensions of the type, an empty list when there is none.
   */
  public List<PluginExtensionDescription> getExtensions(String type) {
    List<PluginExtensionDescription> list = extensions.get(type);
    return list == null ? new ArrayList<>() : new ArrayList<>(list);
  }

  /**
   * @return The plug-in id.
   */
  public String getID() {
    return id;
  }

  /**
   * @param id The plug-in id.
   */
  public void setID(String id) {
    this.id = id;
  }

  /**
   * @return The plug-in name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The plug-in version.
   */
  public String getVersion() {
    return version;
  }

  /**
   * @param version The plug-in version.
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * @return The vendor.
   */
  public String getVendor() {
    return vendor;
  }

  /**
   * @return The description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return The class loader type.
   */
  public String getClassLoaderType() {
    return classLoaderType;
  }

  /**
   * @return The plug-in folder.
   */
  public File getBaseDir() {
    return baseDir;
  }

  /**
   * @return The views the plug-in contributes.
   */
  public List<PluginContributedView> getContributedViews() {
    return contributedViews;
  }

  /**
   * @return The toolbars the plug-in contributes.
   */
  public List<PluginContributedToolbar> getContributedToolbars() {
    return contributedToolbars;
  }

  /**
   * @return <code>true</code> when the descriptor itself disables the plug-in; the user cannot enable it.
   */
  public boolean isDisabledFromFile() {
    return disabledFromFile;
  }

  /**
   * @return <code>false</code> when the plug-in is disabled, by its descriptor or by the user.
   */
  public boolean isEnabledStatus() {
    return enabledStatus;
  }

  /**
   * @param enabledStatus <code>false</code> when the plug-in is disabled.
   */
  void setEnabledStatus(boolean enabledStatus) {
    this.enabledStatus = enabledStatus;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return name;
  }
}
