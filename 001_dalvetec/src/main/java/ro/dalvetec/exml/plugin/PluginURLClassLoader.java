package ro.dalvetec.exml.plugin;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader of a plug-in that asks its parent first: the application's classes win over
 * the plug-in libraries.
 */
public class PluginURLClassLoader extends URLClassLoader {

  static {
    ClassLoader.registerAsParallelCapable();
  }

  /**
   * @param urls The plug-in libraries.
   * @param parent The application class loader.
   */
  public PluginURLClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }
}
