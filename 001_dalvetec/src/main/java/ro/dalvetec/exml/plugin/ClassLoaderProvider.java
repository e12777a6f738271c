package ro.dalvetec.exml.plugin;

/**
 * Gives the class loader that loads the optional libraries of the application, such as Ant and its
 * tasks.
 */
public final class ClassLoaderProvider {

  /**
   * Static access only.
   */
  private ClassLoaderProvider() {
  }

  /**
   * @return The class loader of the application libraries.
   */
  public static ClassLoader getClassLoader() {
    return ClassLoaderProvider.class.getClassLoader();
  }

  /**
   * @return The class loader of the application libraries.
   */
  public static ClassLoader getInstance() {
    return getClassLoader();
  }
}
