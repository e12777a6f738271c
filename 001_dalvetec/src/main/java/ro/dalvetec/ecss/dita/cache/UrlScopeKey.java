/*
 * Pairs a URL with a key scope stack so the pair can serve as a key in hash-based collections;
 * equality compares both parts through Equaler.
 */
package ro.dalvetec.ecss.dita.cache;

import java.net.URL;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.basic.util.Equaler;

/**
 * A key unique for every (URL,Stack<Set<String>>) pair
 *
 */
public class UrlScopeKey {
  private URL url;
  private Stack<Set<String>> scope;

  public UrlScopeKey(URL url, Stack<Set<String>> scope) {
    super();
    this.url = url;
    this.scope = scope;
  }

  public URL getUrl() {
    return url;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A stack's hash follows its current contents, so changing the scope after the key is stored
    // in a map leaves it under the wrong hash.
    result = prime * result + ((scope == null) ? 0 : scope.hashCode());
    // Hashes the external form string rather than calling URL.hashCode, which may resolve the host
    // name.
    result = prime * result + ((url == null) ? 0 : url.toExternalForm().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    boolean isEqual = this == obj;
    if (!isEqual && obj instanceof UrlScopeKey) {
      UrlScopeKey other = (UrlScopeKey) obj;
      isEqual = Equaler.verifyEquals(url, other.url)
          && Equaler.verifyEquals(scope, other.scope);
    }
    return isEqual;
  }
}
