package ro.dalvetec.ecss.dita.cache;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.basic.io.URLSetDescription;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * Represents a key scope definition for a specific DITA element.
 *
 */
class UrlKeyScope {
  /**
   * A list of all URLs that have an effect over this definition.
   */
  private URLSetDescription urlSet;
  /**
   * The key definitions available in the key scope.
   */
  private final LinkedHashMap<String, KeyInfo> keyInfos;
  private final LinkedHashMap<URL, List<Stack<Set<String>>>> urlScopes;

  /**
   * Constructor.
   * 
   * @param rootUrl The specified URL.
   * @param keyInfos The key definitions.
   * @param urlScopes The URL key scope contexts.
   */
  UrlKeyScope(URL rootUrl, LinkedHashMap<String, KeyInfo> keyInfos, LinkedHashMap<URL,List<Stack<Set<String>>>> urlScopes) {
    // The root URL comes first, followed only by the map URLs found in the scope contexts. Changes
    // to topic files therefore do not mark this scope as changed.
    List<URL> urls = new ArrayList<>();
    // Specified URL
    urls.add(rootUrl);
    
    this.urlScopes = urlScopes;
    // Fill with all map URLs since the DITA maps always have effect over the key scope definition.
    if (urlScopes != null) {
      for (URL url : urlScopes.keySet()) {
        if (DitaContentDetector.isDitaMap(url.toExternalForm())) {
          urls.add(url);
        }
      }
    }
    
    // Build the URL Set
    urlSet = new URLSetDescription(urls.toArray(new URL[0]));
    
    this.keyInfos = keyInfos;
  }

  /**
   * @return the keyInfos
   */
  public LinkedHashMap<String, KeyInfo> getKeyInfos() {
    return keyInfos;
  }

  /**
   * Getter for urlScopes.
   * @return the urlScopes
   */
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getUrlScopes() {
    return urlScopes;
  }

  /**
   * Check if the definition references this URL.
   * 
   * @param url URL to check.
   * 
   * @return <code>true</code> if the definition references this URL.
   */
  boolean containsLocation(URL url) {
    boolean contains = false;
    // A linear scan with URL.equals, which may resolve host names.
    for (URL u : urlSet.locations) {
      if (u.equals(url)) {
        contains = true;
        break;
      }
    }
    return contains;
  }

  /**
   * Check if the definition was not changed after it was created.
   * 
   * @return <code>true</code> if none of the definition URLs changed.
   */
  boolean isUnchanged() {
    return !urlSet.hasBeenChanged();
  }
}
