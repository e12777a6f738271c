package ro.dalvetec.ecss.extensions.api.component;

/**
 * The author component factory.
 */
public class AuthorComponentFactory {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
