package ro.dalvetec.net.protocol.http.abstraction;

/**
 * Whether HTTP connections may ask the user for credentials or for trusting a certificate.
 * A server host turns both off.
 */
public final class HttpConnectionSettings {

  /** <code>true</code> when the user may be asked for credentials. */
  private static volatile boolean authenticationPromptsEnabled = true;
  /** <code>true</code> when the user may be asked to trust a certificate. */
  private static volatile boolean trustPromptsEnabled = true;

  /**
   * Utility class.
   */
  private HttpConnectionSettings() {
  }

  /**
   * @param enabled <code>true</code> when the user may be asked for credentials.
   */
  public static void setAuthenticationPromptsEnabled(boolean enabled) {
    authenticationPromptsEnabled = enabled;
  }

  /**
   * @return <code>true</code> when the user may be asked for credentials.
   */
  public static boolean isAuthenticationPromptsEnabled() {
    return authenticationPromptsEnabled;
  }

  /**
   * @param enabled <code>true</code> when the user may be asked to trust a certificate.
   */
  public static void setTrustPromptsEnabled(boolean enabled) {
    trustPromptsEnabled = enabled;
  }

  /**
   * @return <code>true</code> when the user may be asked to trust a certificate.
   */
  public static boolean isTrustPromptsEnabled() {
    return trustPromptsEnabled;
  }
}
