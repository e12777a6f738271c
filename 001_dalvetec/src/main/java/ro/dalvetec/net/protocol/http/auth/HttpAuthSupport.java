package ro.dalvetec.net.protocol.http.auth;

import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

/**
 * The HTTP credentials the user gave, shared by the HTTP connections.
 */
public final class HttpAuthSupport {

  /** The single instance. */
  private static final HttpAuthSupport INSTANCE = new HttpAuthSupport();

  /** The credentials. */
  private volatile CredentialsProvider credentials = new BasicCredentialsProvider();

  /**
   * Singleton.
   */
  private HttpAuthSupport() {
  }

  /**
   * @return The single instance.
   */
  public static HttpAuthSupport getInstance() {
    return INSTANCE;
  }

  /**
   * @return The credentials the user gave.
   */
  public CredentialsProvider getCredentialsProvider() {
    return credentials;
  }

  /**
   * Forgets all the credentials.
   */
  public void reset() {
    credentials.clear();
  }
}
