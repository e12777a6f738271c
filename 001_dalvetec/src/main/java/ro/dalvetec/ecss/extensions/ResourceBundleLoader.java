package ro.dalvetec.ecss.extensions;

import java.net.URL;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;

/**
 * The resource bundle loader.
 */
public class ResourceBundleLoader {
  /**
   * Load bundle.
   */
  public static AuthorResourceBundle loadBundle(Object value, URL[] uRLs) {
    return null;
  }
}
