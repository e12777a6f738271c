package ro.dalvetec.fsv.sharepoint.api.oauth;

/**
 * The parameters of an OAuth token request; the lower case name is sent.
 */
public enum OAuthParameter {
  /** The application id. */
  CLIENT_ID,
  /** The application secret. */
  CLIENT_SECRET,
  /** The requested scopes. */
  SCOPE,
  /** The grant type. */
  GRANT_TYPE,
  /** The authorization code. */
  CODE,
  /** The redirect URI the code was sent to. */
  REDIRECT_URI,
  /** The refresh token. */
  REFRESH_TOKEN,
  /** The user name. */
  USERNAME,
  /** The password. */
  PASSWORD;

  /**
   * @return The name of the parameter as sent.
   */
  public String getParameterName() {
    return name().toLowerCase(java.util.Locale.ENGLISH);
  }
}
