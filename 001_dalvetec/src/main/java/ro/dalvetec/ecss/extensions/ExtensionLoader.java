package ro.dalvetec.ecss.extensions;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.Extension;
import ro.dalvetec.ecss.extensions.api.ExtensionException;
import ro.dalvetec.exml.editor.persistance.ClassPathSettings;
import ro.dalvetec.util.ClassLoaderService;

/**
 * An extension loader.
 */
public class ExtensionLoader {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ExtensionLoader.class.getName());

  /**
   * Extension cache. Maps a string key describing the extension by className,
   * library and contextRoot to a instance of the loaded extension. This will
   * ensure we don't load the same extension twice.
   */
  private static Map extensionCache = new ConcurrentHashMap();
  
  /**
   * Flag specifying if late delegation is used when loading extension classes.
   */
  public static boolean lateDelegationEnabled = isLateDelegationEnabled();
  
  /**
   * Load a extension from a specified library (path to library .jar file or
   * directory ) and provide a full class name.
   * 
   * @param className the name of the extension .class file
   * @param cps the class path information
   * @return the loaded extension or null
   * @throws ExtensionException when the class cannot be loaded
   */
  public static Extension loadExtension(String className, ClassPathSettings cps) throws ExtensionException {
    // This never falls back to plugins and bypasses the cache, so each call may create a new
    // instance.
    return loadExtensionInternal(className, cps, false);
  }
  
  /**
   * Load a extension from a specified library (path to library .jar file or
   * directory ) and provide a full class name.
   * 
   * @param className the name of the extension .class file
   * @param cps the class path information
   * @param fallbackPlugins true if it can fallback to a plugins.
   * @return the loaded extension or null
   * @throws ExtensionException when the class cannot be loaded
   */
  public static Extension loadExtensionInternal(
      String className, ClassPathSettings cps, 
      boolean fallbackPlugins) throws ExtensionException {
    // A null or empty class name, or null settings, yields null instead of an exception.
    if (className != null && className.length() != 0 && cps != null) {
      Extension extension = null;
      ClassLoader cl = getExtensionClassLoader(cps);
      try {
        Extension loadedExtension = null;
        Object loadedObject = null;
        Class loadedClass = null;
        try {
          // When there is no plugin fallback, the ClassNotFoundException is rethrown to the outer
          // catch, which wraps it in an ExtensionException.
          loadedClass = cl.loadClass(className);
        } catch (ClassNotFoundException e) {
          if (fallbackPlugins) {
            // Try to load plugin.
            PluginsRegistry reg = PluginsRegistry.getInstance();
            loadedObject = reg.instantiate(className);
          } else {
            throw e;
          }
        }
        // The loaded class is checked first; the plugin object is used only when no class was
        // loaded. If the plugin registry produced nothing, null is returned.
        if (loadedClass != null
            && Extension.class.isAssignableFrom(loadedClass)) {
          // Handles case of extension that implements Extension.
          loadedExtension = (Extension) loadedClass.newInstance();
        } else if (loadedObject instanceof Extension) {
          loadedExtension = (Extension) loadedObject;
        } else if (loadedClass != null || loadedObject != null) {
          // A class has been loaded (and other than plugin implementing the Extension interface)
          // that does not implement the Extension interface.
          throw new ExtensionException("The specified class is not an implementation of "
               + Extension.class.getName() + ": " + className);
        }
        extension = loadedExtension;
      } catch (ClassNotFoundException e) {
        throw new ExtensionException("Could not load class: " + className, e);
      } catch(NoClassDefFoundError e) {
        throw new ExtensionException("Could not load " + className + " because could not found "
            + e.getMessage(), e);
      } catch (SecurityException e) {
        throw new ExtensionException("Could not load class: " + className + '\n'
            + e.getMessage(), e);
      } catch (InstantiationException e) {
        throw new ExtensionException("Could not instantiate the class: " + className + '\n'
            + e.getMessage(), e);
      } catch (IllegalAccessException | Error e) {
        // Any other Error, such as ExceptionInInitializerError from the class's static initializer
        // during newInstance, is wrapped the same way.
        throw new ExtensionException("Failed to instantiate the class: " + className + '\n'
            + e.getMessage(), e);
      }
      return extension;
    }
    return null;
  }

  /**
   * Is late delegation enabled.
   * 
   * @return <code>true</code> if late delegation should be used.
   */
  private static boolean isLateDelegationEnabled() {
    // The system property, when it is exactly "true" or "false", overrides detection. Any other
    // value falls back to checking how this class was loaded.
    boolean isEnabled;
    try {
      if("true".equals(System.getProperty("com.valtevik.use.late.delegation.for.author.extensions"))) {
        isEnabled = true;
      } else if("false".equals(System.getProperty("com.valtevik.use.late.delegation.for.author.extensions"))) {
        isEnabled = false;
      } else {
        // For example, this builds "ro/dalvetec/ecss/extensions/ExtensionLoader.class".
        String clName = ExtensionLoader.class.getName().replace(".", "/") + ".class";
        URL resource = ExtensionLoader.class.getClassLoader().getResource(clName);
        // Use late delegation when loaded from a jar or a bundle.
        isEnabled = resource != null && 
            ("jar".equals(resource.getProtocol()) 
                || "bundleresource".equals(resource.getProtocol()));
      }
    } catch (Exception e) {
        // When detection fails, for example because reading the property is refused, late
        // delegation is turned on.
        logger.error(e.toString(), e);
        isEnabled = true;
    }
    return isEnabled;
  }

  /**
   * Obtain an extension from the specified library defined in the given 
   * <code>ClassPathSettings</code> and provide a full class name.
   * <p>
   * The returned extensions is cached.
   * 
   * @param className the name of the extension .class file
   * @param cps The class path information.
   * @return the loaded extension or null
   */
  public static Extension getExtension(String className, ClassPathSettings cps) throws ExtensionException {
    // This uses the cache, with no plugin fallback.
    return getCachedExtension(className, cps, false);
  }

  
  /**
   * Obtain an extension from the specified library defined in the given 
   * <code>ClassPathSettings</code> and provide a full class name.
   * <p>
   * The returned extensions is cached.
   * 
   * @param className the name of the extension .class file.
   * @param cps The class path information.
   * @param fallbackPlugins Load plugin if class is not available.
   * @return the loaded extension or null.
   */
  public static Extension getCachedExtension(String className, ClassPathSettings cps, boolean fallbackPlugins) throws ExtensionException {
    Extension extension = null;
    // Settings with the same class name, context root and libraries share a single cached
    // instance.
    if (className != null && className.length() > 0 && cps != null) {
      // build key based on className, contextRoot and library
      String key = buildCacheKey(className, cps);

      // retrieve the extension from the extension cache
      extension = (Extension) extensionCache.get(key);
      // Null results are never cached, so a class that failed to load is tried again on the next
      // call.
      if (extension == null) {
        // we didn't find an extension for the given set of key values
        // create it now
        extension = loadExtensionInternal(className, cps, fallbackPlugins);
        // add it to the cache
        if (extension != null) {
          extensionCache.put(key, extension);
        }
      }
    }
    return extension;
  }
  
  /**
   * Build a cache key by concatenating the given values.
   * 
   * @param name The class name.
   * @param cps The class path settings.
   * @return The corresponding cache key.
   */
  private static String buildCacheKey(String name, ClassPathSettings cps) {
    // Parts are joined without separators. For example, name "a.B", context root "x" and libraries
    // {"y", "z"} give "a.Bxyz". getLibraries() must not return null.
    StringBuilder sb = new StringBuilder(name);
    if (cps.getContextRoot() != null) {
      sb.append(cps.getContextRoot());
    }
    String[] libraries = cps.getLibraries();
    for (int i = 0; i < libraries.length; i++) {
      sb.append(libraries[i]);
    }
    return sb.toString();
  }

  /**
   * Clears the cached instances.
   */
  public static void clearCache() {
    // Only the cache entries are dropped; the next lookup creates new instances.
    extensionCache.clear();
  }
  
  /**
   * Given a class path settings and a resource path, search for the resource.
   * 
   * @param path Resource path.
   * @param cps Class path definition.
   * @return An URL pointing to the resource. <code>Null</code> if the resource
   * was not located.
   */
  public static URL findExtensionResource(String path, ClassPathSettings cps) {
    // The result is null for a null or empty path, null settings, or when no class loader is
    // available.
    URL result = null;
    if (path != null
        && path.length() > 0
        && cps != null) {
      ClassLoader cl = getExtensionClassLoader(cps);
      if(cl != null) {
        result = cl.getResource(path);
      }
    }
    return result;
  }
  
  /**
   * Get the class loader corresponding to given class path settings.
   * 
   * @param cps The class path settings.
   * @return class loader for the libraries of the given settings.
   */
  private static ClassLoader getExtensionClassLoader(ClassPathSettings cps) {
    // lateDelegationEnabled is read on every call, so changing the public field affects the
    // loaders requested after that.
    ClassLoader parent = resolveClassLoader(cps);
    // Loading policy 4 with late delegation, 5 otherwise.
    return ClassLoaderService.getInstance().requestClassLoader(parent, cps.getLibraryUrls(),
        lateDelegationEnabled ? 4 : 5);
  }

  /**
   * Get the parent of the class loader that will loads classes for the extension.
   * 
   * @param cps The class path settings.
   * @return The parent class loader.
   */
  private static ClassLoader resolveClassLoader(ClassPathSettings cps) {
    ClassLoader parent = null;
    /*
     * Use the loader registered for the context root, if any.
     */
    if (cps.getContextRoot() != null) {
      // When no loader is registered for the context root, parent stays null and the fallback
      // below applies.
      parent = ClassLoaderService.getInstance().getClassLoader(cps.getContextRoot());
    }
    if (parent == null) {
      /*
       * Otherwise use the context class loader, if preferred, or this class's loader.
       */
      if("true".equals(System.getProperty("com.valtevik.prefer.context.cl.framework.loader"))) {
        // Only the exact value "true" selects the thread's context class loader.
        parent = Thread.currentThread().getContextClassLoader();
      } else {
        parent = ExtensionLoader.class.getClassLoader();
      }
    }
    return parent;
  }
}
