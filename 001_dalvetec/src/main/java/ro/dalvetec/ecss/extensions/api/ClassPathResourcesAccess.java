package ro.dalvetec.ecss.extensions.api;

/**
 * The class path resources access.
 */
public interface ClassPathResourcesAccess {
  /**
   * Gets the class path resources.
   */
  Object getClassPathResources();
}
