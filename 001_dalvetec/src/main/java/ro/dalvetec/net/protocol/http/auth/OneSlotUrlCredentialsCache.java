/*
 * Keeps credentials per AuthScope in a HashMap owned by each instance, so separate instances never
 * share entries; the methods are the storage overrides of CredentialsCache.
 */
package ro.dalvetec.net.protocol.http.auth;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;

/**
 * A credentials cache local to its instance.
 */
public class OneSlotUrlCredentialsCache extends CredentialsCache {

  /** Map to store the data */     
  private final Map<AuthScope, Credentials> cache = new HashMap<>(1);
  
  @Override
  public void store(final AuthScope key, final Credentials value) {
    // A null key is dropped silently, and lookup with a null key returns null, so nothing can ever
    // be stored or found under null.
    if (key != null) {
      cache.put(key, value);
    }
  }

  @Override
  protected Credentials lookup(final AuthScope key) {
    Credentials result = null;
    
    if (key != null) {
      result = cache.get(key);
    }
    
    return result;
  }

  @Override
  protected Set<AuthScope> allScopes() {
    // Returns the map's live key view rather than a copy, so later stores and clears show through
    // it.
    return cache.keySet();
  }
  
  @Override
  protected void clearAll() {
    cache.clear();
  }
  
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    
    result.append("OneSlotURLCredentialsCache");
    result.append(" [Cache = ");
    result.append(cache);
        result.append("]");
    
    return result.toString(); 
  }
}
