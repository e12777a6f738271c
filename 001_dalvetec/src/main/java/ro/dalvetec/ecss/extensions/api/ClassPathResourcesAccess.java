package ro.dalvetec.ecss.extensions.api;

import java.net.URL;

/**
 * The class path resources access.
 */
public interface ClassPathResourcesAccess {
  /**
   * Gets the class path resources.
   */
  URL[] getClassPathResources();
}
