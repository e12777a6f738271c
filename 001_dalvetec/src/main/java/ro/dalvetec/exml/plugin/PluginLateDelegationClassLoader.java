package ro.dalvetec.exml.plugin;

import java.net.URL;

import ro.dalvetec.basic.classloader.LateDelegationClassLoader;

/**
 * The class loader of a plug-in that looks in the plug-in libraries first and asks its parent only
 * for what they do not hold.
 */
public class PluginLateDelegationClassLoader extends LateDelegationClassLoader {

  /**
   * @param urls The plug-in libraries.
   * @param parent The application class loader.
   */
  public PluginLateDelegationClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }
}
