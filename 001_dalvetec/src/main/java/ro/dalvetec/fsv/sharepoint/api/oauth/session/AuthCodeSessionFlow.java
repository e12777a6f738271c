/*
 * Obtains an OAuth session through two chained requests sent via the shared context. The
 * authorization code from the first request feeds a token request. The token callback keeps the
 * access token, saves any refresh token and reads the user from the id token. It then hands a new
 * session to the listener. Each step first checks the inherited cancelled flag, so cancel stops
 * the chain before the next request or notification.
 */
package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import ro.dalvetec.fsv.sharepoint.api.rest.CancelCheck;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.SharePointContext;
import ro.dalvetec.fsv.sharepoint.api.oauth.authcode.AuthCode;
import ro.dalvetec.fsv.sharepoint.api.oauth.authcode.AuthCodeRequest;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.AuthCodeTokenRequest;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.TokenRequest;

/**
 * This flow implements the authentication using authorization code grant. The
 * following steps are performed:
 * 1. a authorization code is requested
 * 2. this authorization code will be used in a second request to obtain the access token
 * 
 */
public class AuthCodeSessionFlow extends AbstractAuthFlow {

  public AuthCodeSessionFlow(SharePointContext context,
      SessionCreatedListener callback, ErrorCallback errorCallback) {
    super(context, callback, errorCallback);
  }

  @Override
  public void start() {
    if (!cancelled) {
      AuthCodeRequest request = createAuthCodeRequest();
      context.send(request);
    }
  }

  protected AuthCodeRequest createAuthCodeRequest() {
    // Read each time the request checks it, so a cancel made after start is still seen.
    CancelCheck cancelCheck = () -> cancelled ;
    ResultCallback<AuthCode> authCodeCallback = authCode -> {
      if (!cancelled) {
        TokenRequest tokenRequest = createTokenRequest(authCode, tokenCallback());
        context.send(tokenRequest);
      }
    };
    return new AuthCodeRequest(authCodeCallback, cancelCheck, errorCallback);
  }

  protected TokenRequest createTokenRequest(AuthCode authCode,
      ResultCallback<OAuthAccessToken> tokenCallback) {
    return new AuthCodeTokenRequest(authCode, tokenCallback, errorCallback);
  }

  protected ResultCallback<OAuthAccessToken> tokenCallback() {
    ResultCallback<OAuthAccessToken> tokenCallback = accessToken ->  {
      if (!cancelled) {
        // Assigned before notifyAuthenticated, which builds the session from this field.
        token = accessToken;
        // Only a present refresh token is saved; otherwise any stored one is left as it is.
        if (token.getRefreshToken() != null) {
          RefreshTokenStore.saveRefreshToken(token.getRefreshToken().getValue());
        }
        try {
          // An empty result (no id token, no second dot-separated part, or unreadable JSON)
          // becomes an exception, so the error callback runs instead of the listener.
          User user = IdTokenParser.parseUser(token.getIdToken())
              .orElseThrow(() -> new Exception("Cannot extract user info!"));
          notifyAuthenticated(user);
        } catch (Exception e) {
          errorCallback.onError(e);
        }
      }
    };
    return tokenCallback;
  }

}
