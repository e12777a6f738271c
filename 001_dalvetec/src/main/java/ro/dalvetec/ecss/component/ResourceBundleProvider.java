package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;

/**
 * Gives the translated messages of the framework of a document.
 */
public interface ResourceBundleProvider {
  /**
   * @return The translated messages of the framework.
   */
  AuthorResourceBundle getResourceBundle();
}
