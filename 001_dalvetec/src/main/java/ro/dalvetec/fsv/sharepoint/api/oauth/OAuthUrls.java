package ro.dalvetec.fsv.sharepoint.api.oauth;

/**
 * The scopes and redirect URI of the OAuth requests to Microsoft Graph.
 */
public final class OAuthUrls {

  /** The scope of Microsoft Graph. */
  private static final String GRAPH_SCOPE = "https://graph.microsoft.com/.default";
  /** The scopes asked at sign-in: Graph, and a refresh token and the user's identity. */
  private static final String SCOPES = GRAPH_SCOPE + " offline_access openid profile";

  /**
   * Utility class.
   */
  private OAuthUrls() {
  }

  /**
   * @return The scopes asked at sign-in.
   */
  public static String getScopes() {
    return SCOPES;
  }

  /**
   * @return The scope of Microsoft Graph.
   */
  public static String getGraphScope() {
    return GRAPH_SCOPE;
  }

  /**
   * @param port The port of the local listener.
   * @return The URI the sign-in page sends the code to.
   */
  public static String getRedirectUri(int port) {
    return "http://localhost:" + port;
  }
}
