package ro.dalvetec.net.protocol.http.abstraction;

import java.net.URL;

import ro.dalvetec.net.protocol.http.auth.WebdavCredentialsProvider;

/**
 * 
 * Provides public access to some internals.<br>
 * This class should never get instantiated.
 *
 */
public final class WebdavFacade {
  
  /**
   * Instantiation of this utility class is not allowed!
   */
  private WebdavFacade() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Add credentials to URL.
   *@param url The URL to add the credentials to.
   * @return The URL with credentials.
   */
  public static String sanitize(final String url) {
    // Despite the method name, this adds credentials to the URL.
    return WebdavCredentialsProvider.addCredentialsToUrl(url);
  }

  /**
   * Creates a credentials provider for the given URL.
   *
   * @param documentURL the {@link URL}
   */
  public static void connect(final URL documentURL) {
    // The provider is discarded. Any effect comes from its constructor.
    new WebdavCredentialsProvider(documentURL, false);
  }
  /**
   * Sets whether the returned HTTP stream is cached.
   *
   * @param doTrace True to cache the stream.
   */
  public static void setLoggingEnabled(final boolean doTrace){
    // This is a pass-through to the input cache setting.
    WebdavCredentialsProvider.setUseInputCache(doTrace);
  }

  /**
   * Caching enabled for the HTTP proxy authentication.
   *
   * @param caching
   */
  public static void setCaching(final boolean caching) {
    // Forwards to the proxy authentication setting.
    WebdavCredentialsProvider.registerProxyAuthSetting(caching);
  }

  /**
   * Set proxy auth enabled.
   * @param b
   */
  public static void setProxyEnabled(final boolean b) {
    // Forwards to whether dialogs are allowed.
    WebdavCredentialsProvider.setDialogAllowed(b);
  }
}
