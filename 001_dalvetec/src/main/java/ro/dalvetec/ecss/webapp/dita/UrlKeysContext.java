/*
 * Supplies keys for a document known only by URL, which serves as both the base and the document
 * URL. The key scope is built from that URL on the first request and cached. The parent URL, when
 * given, sets up the ditaval filter, and the optional listener is passed to the scope builder.
 */
package ro.dalvetec.ecss.webapp.dita;

import java.net.URL;
import java.util.Set;

import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.cache.MasterJoinUtil;
import ro.dalvetec.ecss.dita.map.callback.MapDocumentListener;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.mapeditor.KeysContextProvider;

public class UrlKeysContext extends KeysContextProvider {

  private final URL url;
  private KeyScopeData keysContext;
  private URL parentUrl;
  /**
   * May be null, as it is with the two-argument constructor.
   */
  private MapDocumentListener keyScope;

  /**
   * @param url document and base URL
   * @param parentUrl parent URL
   * @param keyScope listener passed when building the key scope, may be null
   */
  public UrlKeysContext(URL url, URL parentUrl, MapDocumentListener keyScope) {
    this.url = url;
    this.parentUrl = parentUrl;
    this.keyScope = keyScope;
  }

  /**
   * @param url document and base URL
   * @param parentUrl parent URL
   */
  public UrlKeysContext(URL url, URL parentUrl) {
    this(url, parentUrl, null);
  }

  @Override
  public URL getBaseUrl() {
    return url;
  }

  @Override
  public URL getDocumentUrl() {
    return url;
  }

  @Override
  protected KeyScopeData getKeysContext(URL documentUrl) {
    // The documentUrl argument is not used; the scope always comes from this.url and is built only
    // once.
    if (keysContext == null) {
      DitavalFilter ditavalCondition = null;
      // Without a parent URL no ditaval filter is applied.
      if (this.parentUrl != null) {
        ditavalCondition = new DitavalFilter(null, parentUrl, null, false, false, true);
      }

      boolean includeUnknownScopes = true;
      keysContext = MasterJoinUtil.buildKeyScope(
          this.url, ditavalCondition, null, null, includeUnknownScopes, keyScope);
    }

    return keysContext;
  }

  @Override
  public String toString() {
    return "{keys context: " + keysContext + ", url: " + url + "}";
  }

  @Override
  public Set<URL> getReferencedUrls() {
    // Triggers the lazy build if the scope has not been loaded yet.
    return getKeysContext(null).getResourceUrls();
  }

}
