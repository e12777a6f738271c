package ro.dalvetec.fsv.sharepoint.api.rest;

import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.oauth.AuthorizationHeaders;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.Session2;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionManager;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;

/**
 * A Microsoft Graph request: sent with the access token of the current session.
 *
 * @param <T> The type of the result.
 */
public abstract class GraphRequest<T> extends ErrorParsingRequest<T> {

  /** The base of the Graph URLs. */
  protected static final String GRAPH_URL = "https://graph.microsoft.com/v1.0/";

  /**
   * @param callback Receives the result.
   * @param errorCallback Receives the error.
   */
  protected GraphRequest(ResultCallback<T> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
  }

  @Override
  protected void addHeaders(Map<RequestParam, String> params) {
    Session2 session = SessionManager.getInstance().getSession();
    if (session != null) {
      OAuthAccessToken token = session.getToken(URLUtil.convertToURL(GRAPH_URL));
      if (token != null && token.getAccessToken() != null) {
        params.put(RequestParam.AUTHORIZATION, AuthorizationHeaders.toBearerHeader(token));
      }
    }
  }
}
