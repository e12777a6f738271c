package ro.dalvetec.ecss.extensions.api.access;

import java.net.URL;

/**
 * The unsaved reference node descriptor.
 */
public interface UnsavedReferenceNodeDescriptor {
  /**
   * Gets the url.
   */
  URL getUrl();

  /**
   * Gets the xml fragment.
   */
  String getXmlFragment();
}
