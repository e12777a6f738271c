package ro.dalvetec.fsv.sharepoint.api.oauth;

/**
 * The application credentials of the OAuth requests, read from the settings
 * (system properties <code>ro.dalvetec.fsv.oauth.clientId</code> and
 * <code>ro.dalvetec.fsv.oauth.clientSecret</code>); none when not set.
 */
public final class OAuthCredentials {

  /**
   * Utility class.
   */
  private OAuthCredentials() {
  }

  /**
   * @return The application id, <code>null</code> when not set.
   */
  public static String getClientId() {
    return System.getProperty("ro.dalvetec.fsv.oauth.clientId");
  }

  /**
   * @return The application secret, <code>null</code> when not set.
   */
  public static String getClientSecret() {
    return System.getProperty("ro.dalvetec.fsv.oauth.clientSecret");
  }
}
