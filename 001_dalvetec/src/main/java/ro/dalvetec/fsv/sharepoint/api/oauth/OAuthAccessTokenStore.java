package ro.dalvetec.fsv.sharepoint.api.oauth;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;

/**
 * Keeps the access tokens of a session, by the host of the resource they give access to.
 */
public class OAuthAccessTokenStore {

  /** The tokens, by host. */
  private final Map<String, OAuthAccessToken> tokens = new ConcurrentHashMap<>();

  /**
   * @param resource A resource.
   * @param token The token for its host.
   */
  public void storeToken(URL resource, OAuthAccessToken token) {
    tokens.put(resource.getHost(), token);
  }

  /**
   * @param resource A resource.
   */
  public void removeToken(URL resource) {
    tokens.remove(resource.getHost());
  }

  /**
   * @param resource A resource.
   * @return The token for its host, <code>null</code> if none.
   */
  public OAuthAccessToken getToken(URL resource) {
    return tokens.get(resource.getHost());
  }
}
