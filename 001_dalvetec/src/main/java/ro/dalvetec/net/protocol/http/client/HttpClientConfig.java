package ro.dalvetec.net.protocol.http.client;

import ro.dalvetec.net.protocol.http.auth.CookieStoreProvider;
import ro.dalvetec.net.protocol.http.auth.SimpleCookieStoreProvider;

/**
 * The settings the HTTP clients are made with.
 */
public final class HttpClientConfig {

  /** Gives the cookie stores. */
  private static volatile CookieStoreProvider cookieStoreManager = new SimpleCookieStoreProvider();

  /**
   * Utility class.
   */
  private HttpClientConfig() {
  }

  /**
   * @param manager Gives the cookie store of each session from now on.
   */
  public static void setCookieStoreManager(CookieStoreProvider manager) {
    cookieStoreManager = manager;
  }

  /**
   * @return Gives the cookie store of each session.
   */
  public static CookieStoreProvider getCookieStoreManager() {
    return cookieStoreManager;
  }
}
