/*
 * Supplies keys for a document open in a map tree. It builds the key scope from the tree model the
 * first time it is asked, then reuses it. The base and document URLs both come from the tree's
 * author document; the URL given to the constructor is used only to set up the ditaval filter.
 */
package ro.dalvetec.ecss.webapp.dita;

import java.net.URL;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.ecss.dita.cache.DitaModelLoader;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.cache.ParserProvider;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.mapeditor.KeysContextProvider;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.xml.parser.ParserCache;

public class DocumentKeysContext extends KeysContextProvider {

  private URL documentUrl;
  private MapTreeModel documentTree;
  private KeyScopeData keysContext;

  public DocumentKeysContext(URL url, MapTreeModel documentTree) {
    this.documentUrl = url;
    this.documentTree = documentTree;
  }

  @Override
  public URL getBaseUrl() {
    // Read on every call, so it follows the current XML base of the document node.
    return documentTree.getAuthorComponent().getController().getAuthorDocumentNode().getXMLBaseURL();
  }

  @Override
  public URL getDocumentUrl() {
    return getBaseUrl();
  }

  @Override
  protected KeyScopeData getKeysContext(URL documentUrl) {
    // Built once. The documentUrl argument is not used, and later calls return the cached scope
    // even if the tree has changed since.
    if (keysContext == null) {
      // Parser cache private to this load, handed to the loader through the ParserProvider below.
      ParserCache parserCache = new ParserCache(true, false, false);
      ParserProvider parserProvider = new ParserProvider() {
        /** @return the parser cache instance */
        @Override
        public ParserCache getParser() {
          return parserCache;
        }
      };

      DitavalFilter ditavalCondition = null;
      // Without a constructor URL no ditaval filter is applied while loading keys.
      if (this.documentUrl != null) {
        ditavalCondition = new DitavalFilter(null, this.documentUrl, null, false, false, true);
      }
      boolean includeUnknownScopes = true;
      keysContext = DitaModelLoader.loadKeyScope(documentTree, parserProvider, ditavalCondition, new Stack<>(),
          includeUnknownScopes, false);
    }
    return keysContext;
  }

  @Override
  public String toString() {
    return "{keys context: " + keysContext + ", url: " + getBaseUrl() + "}";
  }

  @Override
  public Set<URL> getReferencedUrls() {
    // Passing null triggers the lazy load on the first call.
    return getKeysContext(null).getResourceUrls();
  }

}
