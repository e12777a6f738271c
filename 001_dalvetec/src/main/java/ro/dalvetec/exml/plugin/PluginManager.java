package ro.dalvetec.exml.plugin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginDescriptor.DeclaredExtension;
import ro.dalvetec.exml.plugin.PluginDescriptor.PluginExtensionDescription;
import ro.dalvetec.exml.plugin.transform.XQueryTransformerPluginExtension;
import ro.dalvetec.exml.plugin.transform.XSLTTransformerPluginExtension;
import ro.dalvetec.util.editorvars.PluginFolderLocator;

/**
 * Finds the plug-ins (each a folder with a <code>plugin.xml</code> descriptor) in the plug-ins
 * folders, loads the classes of their extensions and keeps them. Plug-ins that their descriptor or
 * the user (the <code>plugins.disabled.list</code> option) disables are listed but not loaded.
 */
public class PluginManager implements PluginFolderLocator, ExternalTransformerProvider {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PluginManager.class.getName());

  /**
   * The system property that names the plug-ins folder.
   */
  private static final String PLUGINS_DIR_PROPERTY = "com.valtevik.editor.plugins.dir";

  /**
   * The system property that gives the URL of the installation folder.
   */
  private static final String HOME_URL_PROPERTY = "com.valtevik.editor.home.url";

  /**
   * The class loader type that looks in the plug-in libraries first.
   */
  private static final String PREFER_PLUGIN_CLASSES = "preferPluginClasses";

  /**
   * The single instance; <code>null</code> makes the next {@link #getInstance()} look for the
   * plug-ins again.
   */
  public static PluginManager cc;

  /**
   * The plug-ins folder set by the start, or <code>null</code> for the default one.
   */
  private static String pluginsDir;

  /**
   * A second plug-ins folder, of the user, or <code>null</code>.
   */
  private static String userPluginsDir;

  /**
   * The plug-ins found, enabled or not.
   */
  private List<Plugin> plugins = new ArrayList<>();

  /**
   * Looks for the plug-ins.
   */
  PluginManager() {
    List<String> disabled = getUserDisabledPlugins();
    for (File dir : getAllPluginDirs()) {
      File[] folders = dir.listFiles(File::isDirectory);
      if (folders == null) {
        continue;
      }
      Arrays.sort(folders);
      for (File folder : folders) {
        File descriptorFile = new File(folder, PluginDescriptor.DESCRIPTOR_FILE_NAME);
        if (descriptorFile.isFile()) {
          try {
            PluginDescriptor pd = PluginDescriptor.read(descriptorFile);
            if (disabled.contains(pd.getID())) {
              pd.setEnabledStatus(false);
            }
            if (pd.isEnabledStatus()) {
              loadExtensions(pd);
            }
            plugins.add(new Plugin(pd));
          } catch (IOException e) {
            logger.warn(e.getMessage(), e);
          }
        }
      }
    }
  }

  /**
   * @return The single instance, looking for the plug-ins on first use.
   */
  public static synchronized PluginManager getInstance() {
    if (cc == null) {
      cc = new PluginManager();
    }
    return cc;
  }

  /**
   * Sets the instance, for tests.
   *
   * @param manager The instance, <code>null</code> to look for the plug-ins again.
   */
  public static synchronized void setInstanceFromTC(PluginManager manager) {
    cc = manager;
  }

  /**
   * @param dir The plug-ins folder, <code>null</code> for the default one.
   */
  public static void setPluginsDir(String dir) {
    pluginsDir = dir;
  }

  /**
   * @param dir A second plug-ins folder, of the user, or <code>null</code>.
   */
  public static void setUserPluginsDir(String dir) {
    userPluginsDir = dir;
  }

  /**
   * @param descriptorFile The <code>plugin.xml</code> file of a plug-in.
   * @return The id of the plug-in, empty when the file cannot be read.
   */
  public static Optional<String> getPluginID(File descriptorFile) {
    try {
      return Optional.ofNullable(PluginDescriptor.read(descriptorFile).getID());
    } catch (IOException e) {
      return Optional.empty();
    }
  }

  /**
   * @return The ids of the plug-ins that the user disabled.
   */
  private static List<String> getUserDisabledPlugins() {
    String[] disabled = Options.getInstance().getStringArrayProperty("plugins.disabled.list");
    return disabled == null ? Collections.emptyList() : Arrays.asList(disabled);
  }

  /**
   * @return The default plug-ins folder: the system property, else <code>plugins</code> in the
   * installation folder (the current folder when the installation is not known).
   */
  public File getDefaultPluginsDir() {
    String fromProperty = System.getProperty(PLUGINS_DIR_PROPERTY);
    if (fromProperty != null) {
      return new File(fromProperty);
    }
    File home = new File(System.getProperty("user.dir"));
    String homeUrl = System.getProperty(HOME_URL_PROPERTY);
    if (homeUrl != null) {
      try {
        home = new File(new URL(homeUrl).toURI());
      } catch (MalformedURLException | URISyntaxException | IllegalArgumentException e) {
        logger.warn("Cannot use the installation folder " + homeUrl + ": " + e.getMessage());
      }
    }
    return new File(home, "plugins");
  }

  /**
   * @return The folders searched for plug-ins.
   */
  public List<File> getAllPluginDirs() {
    List<File> dirs = new ArrayList<>();
    dirs.add(pluginsDir != null ? new File(pluginsDir) : getDefaultPluginsDir());
    if (userPluginsDir != null) {
      dirs.add(new File(userPluginsDir));
    }
    return dirs;
  }

  /**
   * Loads the classes of the declared extensions and adds them to the descriptor. An extension
   * whose class cannot be loaded is logged and left out.
   *
   * @param pd The descriptor.
   */
  private static void loadExtensions(PluginDescriptor pd) {
    URL[] libraries = pd.getLibraries();
    ClassLoader parent = PluginManager.class.getClassLoader();
    ClassLoader loader = PREFER_PLUGIN_CLASSES.equals(pd.getClassLoaderType())
        ? new PluginLateDelegationClassLoader(libraries, parent)
        : new PluginURLClassLoader(libraries, parent);
    for (DeclaredExtension declared : pd.getDeclaredExtensions()) {
      if (declared.className.isEmpty() && declared.href != null) {
        // A resource extension: it names a file of the plug-in, no class.
        PluginExtensionDescription resource = new PluginExtensionDescription(declared.type, null, loader,
            pd.getName(), pd.getID(), pd.getBaseDir(), libraries, pd.getClassLoaderType(),
            declared.applications, declared.platforms, declared.options);
        resource.resourcesHref = declared.href;
        pd.addExtension(resource);
        continue;
      }
      try {
        Object instance = Class.forName(declared.className, true, loader).getDeclaredConstructor().newInstance();
        // A class that is no plug-in extension (a servlet filter of the web author) is kept as the
        // instance of its extension type.
        pd.addExtension(new PluginExtensionDescription(declared.type, instance, loader,
            pd.getName(), pd.getID(), pd.getBaseDir(), libraries, pd.getClassLoaderType(),
            declared.applications, declared.platforms, declared.options));
      } catch (ReflectiveOperationException | LinkageError e) {
        logger.warn("Cannot load the extension " + declared.className + " of the plug-in " + pd.getID()
            + ": " + e, e);
      }
    }
  }

  /**
   * @return The plug-ins found, enabled or not.
   */
  public List<Plugin> getPlugins() {
    return plugins;
  }

  /**
   * @return The descriptors of the plug-ins found, enabled or not.
   */
  public List<PluginDescriptor> getPluginDescriptors() {
    List<PluginDescriptor> descriptors = new ArrayList<>();
    for (Plugin plugin : plugins) {
      descriptors.add(plugin.getDescriptor());
    }
    return descriptors;
  }

  /**
   * @see ro.dalvetec.util.editorvars.PluginFolderLocator#getPluginFolderLocation(java.lang.String)
   */
  @Override
  public String getPluginFolderLocation(String pluginId) {
    for (Plugin plugin : plugins) {
      if (plugin.getDescriptor().getID().equals(pluginId)) {
        return plugin.getDescriptor().getBaseDir().getAbsolutePath();
      }
    }
    return null;
  }

  /**
   * @return The views that the enabled plug-ins contribute.
   */
  public List<PluginContributedView> getAllContributedViewIDs() {
    List<PluginContributedView> views = new ArrayList<>();
    for (Plugin plugin : plugins) {
      if (plugin.getDescriptor().isEnabledStatus()) {
        views.addAll(plugin.getDescriptor().getContributedViews());
      }
    }
    return views;
  }

  /**
   * @return The toolbars that the enabled plug-ins contribute.
   */
  public List<PluginContributedToolbar> getAllContributedToolbarIDs() {
    List<PluginContributedToolbar> toolbars = new ArrayList<>();
    for (Plugin plugin : plugins) {
      if (plugin.getDescriptor().isEnabledStatus()) {
        toolbars.addAll(plugin.getDescriptor().getContributedToolbars());
      }
    }
    return toolbars;
  }

  /**
   * @param type An extension type.
   * @param kind The class the extensions must have.
   * @param <T> The class the extensions must have.
   * @return The loaded extensions of the type that have the class.
   */
  private <T> List<T> getExtensions(String type, Class<T> kind) {
    List<T> found = new ArrayList<>();
    for (Plugin plugin : plugins) {
      for (PluginExtensionDescription description : plugin.getDescriptor().getExtensions(type)) {
        if (kind.isInstance(description.pluginExtension)) {
          found.add(kind.cast(description.pluginExtension));
        }
      }
    }
    return found;
  }

  /**
   * @see ro.dalvetec.exml.plugin.ExternalTransformerProvider#getXSLTTransformers()
   */
  @Override
  public List<XSLTTransformerPluginExtension> getXSLTTransformers() {
    return getExtensions("XSLTTransformer", XSLTTransformerPluginExtension.class);
  }

  /**
   * @see ro.dalvetec.exml.plugin.ExternalTransformerProvider#getXQueryTransformers()
   */
  @Override
  public List<XQueryTransformerPluginExtension> getXQueryTransformers() {
    return getExtensions("XQueryTransformer", XQueryTransformerPluginExtension.class);
  }
}
