package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthAccessTokenStore;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;

/**
 * Handles the current user and his credentials.
 * 
 */
public class Session2 {

  private OAuthAccessTokenStore tokenClient;
  private User currentUser;

  public Session2(OAuthAccessToken token, User currentUser) {
    this.tokenClient = new OAuthAccessTokenStore();
    // The constructor token is bound only to this Graph base URL; other resources need their own
    // setToken call.
    URL url = URLUtil.convertToURL("https://graph.microsoft.com/v1.0/");
    // A null token takes the remove branch, so the session then holds no token for this URL.
    setToken(url, token);
    this.currentUser = currentUser;
  }

  /**
   * Set the access token for the given resource url.
   * A null token removes the token assigned to the url.
   * 
   * @param resource The resource url.
   * 
   * @param token The access token to be assigned
   */
  public void setToken(URL resource, OAuthAccessToken token) {
    if (token == null) {
      this.tokenClient.removeToken(resource);
    } else {
      this.tokenClient.storeToken(resource, token);
    }
  }

  /**
   * Returns the access token for the given resource url; or null if none
   * matched.
   * @param resource The resource url to retreive the access token for.
   * @return The access token assigned to this url or null.
   */
  public OAuthAccessToken getToken(URL resource) {
    return this.tokenClient.getToken(resource);
  }

  public User getCurrentUser() {
    return currentUser;
  }

  @Override
  public String toString() {
    return String.format("Session [currentUser=%s]", currentUser);
  }

}
