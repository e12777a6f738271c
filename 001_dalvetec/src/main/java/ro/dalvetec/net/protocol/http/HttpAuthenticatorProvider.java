package ro.dalvetec.net.protocol.http;

import java.net.Authenticator;

/**
 * Gives the authenticator that asks the user for HTTP credentials.
 */
public final class HttpAuthenticatorProvider {

  /**
   * Utility class.
   */
  private HttpAuthenticatorProvider() {
  }

  /**
   * @return The authenticator, <code>null</code> when none can be used.
   * @see AuthenticatorFactory#createAuthenticator()
   */
  public static Authenticator createAuthenticator() {
    return AuthenticatorFactory.createAuthenticator();
  }
}
