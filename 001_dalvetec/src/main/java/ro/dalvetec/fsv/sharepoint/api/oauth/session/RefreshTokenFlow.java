package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.SharePointContext;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.RefreshToken;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.RefreshTokenRequest;

/**
 * This flow implements the refresh of the access token using a refresh token.
 * 
 */
public class RefreshTokenFlow extends AbstractAuthFlow {

  private RefreshToken refreshToken;

  public RefreshTokenFlow(SharePointContext context,RefreshToken refreshToken,
      SessionCreatedListener callback, ErrorCallback errorCallback) {
    // Every error, whether from the request or from reading the user, also clears the stored
    // refresh token, so the next connect uses the authorization code flow. The token is cleared
    // before the caller's callback runs, so that callback may call connect again.
    super(context, callback, e ->  {
      RefreshTokenStore.clearRefreshToken();
      errorCallback.onError(e);
    });
    this.refreshToken = refreshToken;
  }

  @Override
  public void start() {
    if (!cancelled) {
      RefreshTokenRequest request = createRefreshRequest();
      context.send(request);
    }
  }

  /**
   * Create a refresh token request.
   * 
   * @return the refresh token request.
   */
  private RefreshTokenRequest createRefreshRequest() {
    ResultCallback<OAuthAccessToken> tokenCallback = accessToken -> {
      // A result arriving after cancel() is dropped.
      if (!cancelled) {
        token = accessToken;
        // Replaces the stored refresh token with the one from this response.
        RefreshTokenStore.saveRefreshToken(token.getRefreshToken().getValue());
        try {
          User user = IdTokenParser.parseUser(token.getIdToken())
              .orElseThrow(() -> new Exception("Cannot extract user info!"));
          notifyAuthenticated(user);
        } catch (Exception e) {
          errorCallback.onError(e);
        }
      }
    };
    return new RefreshTokenRequest(refreshToken, tokenCallback, errorCallback);
  }

}
