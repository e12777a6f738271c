package ro.dalvetec.ecss.extensions;

/**
 * The plugins registry.
 */
public class PluginsRegistry {
  /**
   * Gets the instance.
   */
  public static PluginsRegistry getInstance() {
    return null;
  }

  /**
   * Instantiate.
   */
  public Object instantiate(String text) {
    return null;
  }
}
