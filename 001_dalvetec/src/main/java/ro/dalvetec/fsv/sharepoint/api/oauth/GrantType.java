package ro.dalvetec.fsv.sharepoint.api.oauth;

/**
 * The OAuth grant types the client uses; the lower case name is sent.
 */
public enum GrantType {
  /** A code from the sign-in page. */
  AUTHORIZATION_CODE,
  /** A user name and password. */
  PASSWORD,
  /** A refresh token. */
  REFRESH_TOKEN
}
