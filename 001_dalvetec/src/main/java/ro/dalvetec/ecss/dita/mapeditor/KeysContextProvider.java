package ro.dalvetec.ecss.dita.mapeditor;

import java.net.URL;
import java.util.Set;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;

/**
 * The keys context provider.
 */
public interface KeysContextProvider {
  /**
   * Gets the root map url.
   */
  URL getRootMapUrl();

  /**
   * Gets the current url.
   */
  URL getCurrentUrl();

  /**
   * Gets the key scope data.
   */
  KeyScopeData getKeyScopeData(URL url);

  /**
   * To string.
   */
  String toString();

  /**
   * Gets the resource urls.
   */
  Set<URL> getResourceUrls();

  /**
   * Gets the base url.
   */
  URL getBaseUrl();

  /**
   * Gets the document url.
   */
  URL getDocumentUrl();

  /**
   * Gets the keys context.
   */
  KeyScopeData getKeysContext(URL documentUrl);

  /**
   * Gets the referenced urls.
   */
  Set<URL> getReferencedUrls();
}
