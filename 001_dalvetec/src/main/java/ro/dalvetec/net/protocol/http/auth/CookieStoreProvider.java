package ro.dalvetec.net.protocol.http.auth;

import org.apache.http.client.CookieStore;

/**
 * An interface for a provider of {@link CookieStore}.
 */
public interface CookieStoreProvider {
  /**
   * Return a cookie store for the given <code>domain</code>.
   * 
   * @param domain The domain of the authenticated server is the key for storing the
   *        cookies.
   *
   * @return a cookie store for the given <code>domain</code>.
   */
  public CookieStore getCookieStore(String domain);

  /**
   * Clear all cached cookies for the given <code>domain</code>. 
   * 
   * @param domain The domain of the authenticated server.
   */
  public void clearCookies(String domain);
}
