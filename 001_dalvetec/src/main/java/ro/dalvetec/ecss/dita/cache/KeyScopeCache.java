package ro.dalvetec.ecss.dita.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentMap;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * Static cache for the file scopes map. 
 *
 */
public final class KeyScopeCache {
  
  /**
   * The cache for file scopes.
   */
  private final Cache<UrlScopeKey, UrlKeyScope> cache;
  
  /**
   * Single shared instance, created on first use under the class lock in getInstance.
   */
  private static KeyScopeCache instance;
  
  /**
   * Constructor.
   */
  private KeyScopeCache() {
    // Holds at most 500 scopes. Soft values let the garbage collector drop entries under memory
    // pressure, and a dropped entry reads as a plain miss.
    cache = CacheBuilder.newBuilder()
        .maximumSize(500)
        .softValues()
        .build();
  }
  
  /**
   * Used for getting the instance of the {@link KeyScopeCache} 
   * 
   */
  public static synchronized KeyScopeCache getInstance() {
    if (instance == null) {
      instance = new KeyScopeCache();
    }
    return instance;
  }
  
  /**
   * Gets the cached scope if it exists for the <code>url</code> and is still unchanged.
   * A changed scope is removed from the cache. 
   */
  public synchronized UrlKeyScope getCached(URL url, Stack<Set<String>> scopeStack) {
    UrlKeyScope urlKeyScopeTemp = null;
    // The key combines the URL and the scope stack, so one file reached under different scope
    // stacks gets separate entries.
    UrlScopeKey urlScopeKey = new UrlScopeKey(url, scopeStack);
    UrlKeyScope urlKeyScope = cache.getIfPresent(urlScopeKey);
    if (urlKeyScope != null) {
      // A stale entry is removed here, so both a miss and a stale hit return null and the caller
      // rebuilds and puts a fresh scope.
      if (urlKeyScope.isUnchanged()) {
        urlKeyScopeTemp = urlKeyScope;
      } else {
        cache.invalidate(urlScopeKey);
      }
    } 
    return urlKeyScopeTemp;
  }
  
  /**
   * Puts the key definitions and the URL scope contexts in the cache, for the given
   * scope file URL and scope stack.
   * 
   * @param scopeUrl - the scope file URL.
   * @param scopeStack - the entry scope stack.
   * @param invertedKeySequence - the key definitions, by key name.
   * @param urlMap - the scope stacks of each referenced URL.
   */
  public synchronized void putCached(
      URL scopeUrl, 
      Stack<Set<String>> scopeStack,
      LinkedHashMap<String, KeyInfo> invertedKeySequence,
      LinkedHashMap<URL, List<Stack<Set<String>>>> urlMap) {
    cache.put(new UrlScopeKey(scopeUrl, scopeStack), new UrlKeyScope(scopeUrl, invertedKeySequence, urlMap));
  }
  
  /**
   * Invalidates all the scopes related with that URL. One scope is related to the URL if:<br>
   * <ol>
   * <li>The scope file URL is the same as <code>url</code>.
   * <li>The references scope contains one entry equal to <code>url</code>.
   * </ol>
   * @param url - the URL to invalidate the scopes for.
   */
  public synchronized void invalidateFor(URL url) {
    cache.invalidate(url.toExternalForm());
    final ConcurrentMap<UrlScopeKey,UrlKeyScope> cacheMap = cache.asMap();
    final Set<UrlScopeKey> scopes = cacheMap.keySet();
    for (UrlScopeKey nextScopeKey : scopes) {
      // URLs are compared by external form as strings, because URL.equals may resolve host names.
      if (nextScopeKey.getUrl().toExternalForm().equals(url.toExternalForm())) {
        cache.invalidate(nextScopeKey);
      } else {
        final UrlKeyScope nextScope = cacheMap.get(nextScopeKey);
        if (nextScope.containsLocation(url)) {
          cache.invalidate(nextScopeKey);
        }
      }
    }
  }
  
  /**
   * Clears the cache.
   */
  public synchronized void clear() {
    cache.invalidateAll();
  }
}
