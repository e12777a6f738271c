package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;

/**
 * Gives the translated messages of a document type, loaded when first needed.
 */
@FunctionalInterface
public interface ResourceBundleSupplier {
  /**
   * @return The document type's messages.
   */
  AuthorResourceBundle getResourceBundle();
}
