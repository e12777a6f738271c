package ro.dalvetec.util;

import ro.dalvetec.basic.classloader.BasicClassLoadersRegistry;
import ro.dalvetec.exml.plugin.PluginLateDelegationClassLoader;
import ro.dalvetec.exml.plugin.PluginURLClassLoader;
import ro.dalvetec.xml.transformer.SaxonLicenseClassLoader;
import ro.dalvetec.xml.transformer.SaxonLicenseClassLoader2;

/**
 * Holds and registers predefined class loaders instances. Other 
 * plugins can access the class loader instances and uses it.
 */
public class ClassLoaderService extends BasicClassLoadersRegistry {

  /**
   * Singleton instance.
   */
  private static ClassLoaderService instance;

  /**
   * Register the transformer loader class.
   */
  public static final int TRANSFORMER_LOADER_TYPE = 4;

  /**
   * Register the transformer delegate loader.
   */
  public static final int TRANSFORMER_DELEGATE_LOADER_TYPE = 5;
  
  /**
   * Holds a late delegation class loader, which accommodates the delegation call at runtime.
   */
  public static final int LATE_DELEGATION_LOADER_TYPE = 6;

  /**
   * ClassLoader which has the PLUGIN_URL.
   */
  public static final int PLUGIN_URL_LOADER_TYPE = 7;

  /**
   * Retrieves the singleton instance of this class and creates a new one if needed.
   * 
   * @return The singleton instance of this class.
   */
  public synchronized static ClassLoaderService getInstance() {
    // Registration happens inside the synchronized lazy creation, so no caller ever receives an
    // instance with only some of the four types registered.
    if (instance == null) {
      instance = new ClassLoaderService();
      // TRANSFORMER_LOADER_TYPE maps to SaxonLicenseClassLoader2 and
      // TRANSFORMER_DELEGATE_LOADER_TYPE maps to SaxonLicenseClassLoader; the numbers and classes
      // are not in matching order.
      instance.registerClassLoaderType(TRANSFORMER_LOADER_TYPE, SaxonLicenseClassLoader2.class);
      instance.registerClassLoaderType(TRANSFORMER_DELEGATE_LOADER_TYPE, SaxonLicenseClassLoader.class);
      instance.registerClassLoaderType(LATE_DELEGATION_LOADER_TYPE, PluginLateDelegationClassLoader.class);
      instance.registerClassLoaderType(PLUGIN_URL_LOADER_TYPE, PluginURLClassLoader.class);
    }
    return instance;
  }
}
