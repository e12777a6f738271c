package ro.dalvetec.ecss.extensions;

import java.net.URL;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;

/**
 * The resource bundles.
 */
public interface ResourceBundles {
  /**
   * Create.
   */
  AuthorResourceBundle create(Object value, URL[] uRLs);
}
