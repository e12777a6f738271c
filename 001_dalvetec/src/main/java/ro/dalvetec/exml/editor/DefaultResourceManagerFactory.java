package ro.dalvetec.exml.editor;

/**
 * The default resource manager factory.
 */
public interface DefaultResourceManagerFactory {

  /**
   * Returns the instance.
   */
  public static ResourceManagerFactory getInstance() {
    return null;
  }
}
