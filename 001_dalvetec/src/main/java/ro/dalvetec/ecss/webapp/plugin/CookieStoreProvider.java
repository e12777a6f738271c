package ro.dalvetec.ecss.webapp.plugin;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

import ro.dalvetec.annotations.Immutable;
import ro.dalvetec.net.protocol.http.client.CookieStoreManager;

/**
 * The Apache HTTP client needs a cookie store.
 * This provider creates a separate 'BasicCookieStore' for each session ID, on demand.
 */
@Immutable
public final class CookieStoreProvider implements CookieStoreManager {
  /**
   * Cookie store cache.
   */
  private final Cache<String, CookieStore> cookieStoreCache =
      CacheBuilder.newBuilder()
      .concurrencyLevel(10)
      .maximumSize(10000)
      .build();
  
  /**
   * The cache keeps at most 10000 sessions; an evicted session silently starts over with an empty
   * store.
   */
  @Override
  public CookieStore getCookieStore(String sessionId) {
    CookieStore result;
    // The default session gets a new store that drops every cookie; that store is never cached.
    if ("HTTP_DEFAULT_SESSION_ID".equals(sessionId)) {
      // We'll disable the cookies for the default session.
      result = new EmptyCookieStore();
    } else {
      // The lock makes check-then-put atomic, so concurrent first requests for one session share a
      // single store.
      synchronized (this) {
        result = cookieStoreCache.getIfPresent(sessionId);
        
        if (result == null) {
          // First request for this session, create its store.
          result = new BasicCookieStore();
          cookieStoreCache.put(sessionId, result);
        }
      }
    }
    return result;
  }

  @Override
  public void clearCookies(String sessionId) {
    synchronized (this) {
      // The next getCookieStore for this id creates a fresh, empty store.
      cookieStoreCache.invalidate(sessionId);
    }
  }
  
  /**
   * A cookie store that always returns no cookies.
   */
  private static final class EmptyCookieStore implements CookieStore {
    @Override
    public void addCookie(Cookie cookie) {
    }
    @Override
    public List<Cookie> getCookies() {
      return Collections.emptyList();
    }
    @Override
    public boolean clearExpired(Date date) {
      return false;
    }
    @Override
    public void clear() {
    }
  }
}
