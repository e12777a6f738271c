package ro.dalvetec.ecss.extensions;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.PluginURLClassLoader;

/**
 * Creates the objects of the classes that the plug-ins hold: a framework extension that the
 * framework's own class path lacks is looked for in the libraries of the enabled plug-ins that the
 * plug-in manager found.
 */
public class PluginsRegistry {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PluginsRegistry.class.getName());

  /**
   * The single instance.
   */
  private static final PluginsRegistry INSTANCE = new PluginsRegistry();

  /**
   * The class loaders of the plug-ins' libraries, by plug-in id.
   */
  private final Map<String, ClassLoader> classLoaders = new HashMap<>();

  /**
   * Static access through {@link #getInstance()}.
   */
  private PluginsRegistry() {
  }

  /**
   * Returns the single instance.
   *
   * @return The registry.
   */
  public static PluginsRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * Creates an object of a class of the enabled plug-ins, with its no-argument constructor.
   *
   * @param className The full name of the class.
   * @return The object, or <code>null</code> when no enabled plug-in holds the class or it cannot
   *         be created.
   */
  public Object instantiate(String className) {
    for (PluginDescriptor plugin : PluginManager.getInstance().getPluginDescriptors()) {
      if (!plugin.isEnabledStatus()) {
        continue;
      }
      try {
        Class<?> pluginClass = Class.forName(className, true, getClassLoader(plugin));
        return pluginClass.getDeclaredConstructor().newInstance();
      } catch (ClassNotFoundException e) {
        // Not in this plug-in: look in the next one.
      } catch (ReflectiveOperationException | LinkageError e) {
        logger.warn("Cannot create " + className + " of the plug-in " + plugin.getID() + ": " + e, e);
        return null;
      }
    }
    return null;
  }

  /**
   * Returns the class loader of the libraries of a plug-in, made on first use.
   *
   * @param plugin The plug-in.
   * @return The class loader.
   */
  private synchronized ClassLoader getClassLoader(PluginDescriptor plugin) {
    return classLoaders.computeIfAbsent(plugin.getID(),
        id -> new PluginURLClassLoader(plugin.getLibraries(), PluginsRegistry.class.getClassLoader()));
  }
}
