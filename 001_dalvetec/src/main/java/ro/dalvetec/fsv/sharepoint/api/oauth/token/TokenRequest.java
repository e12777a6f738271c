package ro.dalvetec.fsv.sharepoint.api.oauth.token;

import java.net.URL;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import ro.dalvetec.basic.util.StringUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.HttpClient;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.UrlEncodedBody;
import ro.dalvetec.fsv.sharepoint.api.oauth.AbstractOAuthResponseParser;
import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthCredentials;
import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthParameter;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.RefreshTokenStore;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;
import ro.dalvetec.security.Sandbox;

/**
 * Base class for specific OAuth access token requests.
 * 
 * The derived classes must implement the "putParameters" that specify the 
 * parameters for each grant type.
 * 
 */
public abstract class TokenRequest extends AbstractOAuthResponseParser<OAuthAccessToken> {

  private static final String tokenUrlTemplate="https://login.microsoftonline.com/{0}/oauth2/v2.0/token";

  private Authority authority;
  private String scope;

  /**
   * Request an access token using the given authority in the url and stores the given callbacks.
   * 
   * @param callback Handler to receive events after json parsing 
   * @param errorCallback Handler to receive errors
   * @param authority The authority used in the token url.
   * @param scope The type of information in the token.
   */
  public TokenRequest(ResultCallback<OAuthAccessToken> callback, ErrorCallback errorCallback, Authority authority, String scope) {
    super(callback, errorCallback);
    this.authority = authority;
    this.scope = scope;
  }

  /**
   * Execute the request using runInSafeConnectContext.
   * Will construct the parameters and send a POST request with the url encoded
   * parameters in the body.
   */
  @Override
  public void run() {
    Sandbox.runInSafeConnectContext((PrivilegedAction<Object>) () -> {
      // Exceptions thrown by callback.onResult are caught here too and reported as request errors.
      try {
        Map<RequestParam,String> headers = new EnumMap<>(RequestParam.class);
        OAuthAccessToken token = HttpClient.execute(getUrl(), HttpMethod.POST, buildBody(), headers, 
            OAuthAccessToken.class);
        callback.onResult(token);
      } catch (Exception e1) {
        // Runs before reportError on every failure of this request, whatever its grant type.
        RefreshTokenStore.saveRefreshToken(null);
        reportError(e1);
      }
      return null;
    });
  }

  @Override
  protected URL getUrl() {
    return URLUtil.convertToURL(MessageFormat.format(tokenUrlTemplate, authority.name().toLowerCase(Locale.ROOT)));
  }

  /**
    * Create the common request parameters, add the grant type specific ones
    * and build the query string as UTF-8 bytes.
    * 
    * @return The query string as UTF-8 bytes (the request body)
    */
  protected byte[] buildBody() {
      // EnumMap keeps keys in OAuthParameter declaration order, so the order of body parameters is
      // fixed.
      Map<OAuthParameter,String> map = new EnumMap<>(OAuthParameter.class);
      map.put(OAuthParameter.CLIENT_ID, OAuthCredentials.getClientId());
      map.put(OAuthParameter.CLIENT_SECRET, OAuthCredentials.getClientSecret());
      map.put(OAuthParameter.SCOPE, this.scope);
      // Runs after the common entries, so a subclass may overwrite any of them.
      putParameters(map);
      String encodedBody = new UrlEncodedBody().addAll(map).build();
      // The body is sent as UTF-8 bytes of the url-encoded string.
      return StringUtil.convertStringToByteArray(encodedBody, "UTF-8");
  }

  /**
   * Insert the OAuth2 grant type specific parameters.
   * 
   * @param params The parameters to be inserted
   */
  protected abstract void putParameters(Map<OAuthParameter, String> params);

}
