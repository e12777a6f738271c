package ro.dalvetec.net.protocol.http.abstraction;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the configuration for a Webdav client.
 * see <strong>WebdavSession</strong> class for a version that
 * can retain a Closeable resource
 * 
 *
 */
public class ClientSettings {

  /**
   * Connect timeout if not set.
   */
  public static final int NOT_SET = -1;

  /**
   * Connect timeout in milliseconds of the connection.
   */
  private int connectTimeout = NOT_SET;
  /**
   * Number of retries to use.
   */
  private int retryCount = 0;
  /**
   * Number of redirects to use.
   */
  private int redirectCount = 0;
  /**
   * Keep alive boolean
   */
  private boolean keepAlive = true;


  /**
   * A custom socket factory which control connection creation.
   */
  private SSLSocketFactory socketFactory;

  /**
   * HostName verifier, used in hostname validation.
   */
  private HostnameVerifier hostnameVerifier;

  /**
   * @return the connectTimeout
   */
  public int getConnectTimeout() {
    // Returns NOT_SET (-1) until a timeout is set.
    return connectTimeout;
  }

  /**
   * @return the retryCount
   */
  public int getRetryCount() {
    return retryCount;
  }

  /**
   * @return the redirectCount
   */
  public int getRedirectCount() {
    return redirectCount;
  }

  /**
   * @param timeout the connectTimeout to set
   */
  public void setConnectTimeout(int timeout) {
    // Any value is stored without checks. Passing NOT_SET marks the timeout as unset again.
    this.connectTimeout = timeout;
  }

  /**
   * @param retryCount the retryCount to set
   */
  public void setRetryCount(int retryCount) {
    // The default is 0. Negative values are stored as given.
    this.retryCount = retryCount;
  }

  /**
   * @param redirectCount the redirectCount to set
   */
  public void setRedirectCount(int redirectCount) {
    // The default is 0. No range check is made.
    this.redirectCount = redirectCount;
  }

  /**
   * @return true if keep alive enabled.
   */
  public boolean isKeepAlive() {
    // Keep-alive is on unless it is turned off.
    return keepAlive;
  }

  /**
   * Set the keep alive flag.
   */
  public void setKeepAlive(boolean keepAlive) {
    this.keepAlive = keepAlive;
  }

  /**
   *
   * @param socketFactory the factory to use for retrieving the connection.
   */
  public void setSocketFactory(SSLSocketFactory socketFactory) {
    this.socketFactory = socketFactory;
  }

  /**
   * @return the custom socket factory which control connection creation.
   */
  public SSLSocketFactory getSocketFactory() {
    // Null until setSocketFactory is called.
    return socketFactory;
  }

  /**
   * @param hostnameVerifier sets the hostname verifier to be used at validation.
   */
  public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
    this.hostnameVerifier = hostnameVerifier;
  }

  /**
   * @return the hostname verifier used in validation.
   */
  public HostnameVerifier getHostnameVerifier() {
    // Null until setHostnameVerifier is called.
    return hostnameVerifier;
  }

}
