package ro.dalvetec.fsv.sharepoint.api.oauth;

import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;

/**
 * Builds the Authorization headers of the requests.
 */
public final class AuthorizationHeaders {

  /**
   * Utility class.
   */
  private AuthorizationHeaders() {
  }

  /**
   * @param token An access token.
   * @return The value of the Authorization header that carries it: "Bearer" and the token.
   */
  public static String toBearerHeader(OAuthAccessToken token) {
    return "Bearer " + token.getValue();
  }
}
