package ro.dalvetec.util;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginManager;

/**
 * Finds the class loader of an installed add-on (a plug-in found by the plug-in manager), for the
 * command line tools that run the classes of an add-on by reflection.
 */
public final class AddOnClassLoaders {

  /** The class loaders made so far, by add-on id. */
  private static final Map<String, ClassLoader> LOADERS = new ConcurrentHashMap<>();

  private AddOnClassLoaders() {
  }

  /**
   * Finds the class loader of an add-on. The loader is made once per add-on, over the libraries
   * its descriptor declares, with the application class loader as parent.
   *
   * @param addOnId The id of the add-on (the id of its plug-in descriptor).
   * @param notInstalledMessage The message printed to the error stream when no such add-on is
   *          installed (usually how to install it).
   * @return The class loader; empty if the add-on is not installed or declares no library.
   */
  public static Optional<ClassLoader> findClassLoader(String addOnId, String notInstalledMessage) {
    PluginDescriptor descriptor = null;
    for (PluginDescriptor pd : PluginManager.getInstance().getPluginDescriptors()) {
      if (addOnId != null && addOnId.equals(pd.getID())) {
        descriptor = pd;
        break;
      }
    }
    if (descriptor == null) {
      System.err.println(notInstalledMessage);
      return Optional.empty();
    }
    ClassLoader existing = LOADERS.get(addOnId);
    if (existing != null) {
      return Optional.of(existing);
    }
    URL[] libraries = descriptor.getLibraries();
    if (libraries == null || libraries.length == 0) {
      return Optional.empty();
    }
    ClassLoader loader = LOADERS.computeIfAbsent(addOnId,
        id -> new URLClassLoader(libraries, AddOnClassLoaders.class.getClassLoader()));
    return Optional.of(loader);
  }
}
