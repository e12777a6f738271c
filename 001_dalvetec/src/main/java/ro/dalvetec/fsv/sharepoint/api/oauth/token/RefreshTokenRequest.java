package ro.dalvetec.fsv.sharepoint.api.oauth.token;

import java.util.Locale;
import java.util.Map;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.oauth.GrantType;
import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthParameter;
import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthUrls;

public class RefreshTokenRequest extends TokenRequest {

    private RefreshToken refreshToken;

    /**
     * Create a request using the default scopes.
     * 
     * @param refreshToken
     * @param callback Callback
     * @param errorCallback Error callback
     */
    
    public RefreshTokenRequest(RefreshToken refreshToken, ResultCallback<OAuthAccessToken> callback, ErrorCallback errorCallback) {
        // Defaults to the Graph scope alone rather than getScopes().
        this(refreshToken, OAuthUrls.getGraphScope(), callback, errorCallback);
    }
    
    
    /**
     * Create a request with custom scopes.
     * 
     * @param refreshToken
     * @param scopes
     * @param callback Callback
     * @param errorCallback Error callback
     */
    public RefreshTokenRequest(RefreshToken refreshToken, String scopes, ResultCallback<OAuthAccessToken> callback, ErrorCallback errorCallback) {
        // Always uses the common authority, whatever the scopes.
        super(callback, errorCallback, Authority.COMMON, scopes);
        this.refreshToken = refreshToken;
    }

    /**
     * Insert the OAuth2 refresh token flow specific parameters:
     * <ul>
     * <li>GRANT_TYPE=refresh_token
     * <li>REFRESH_TOKEN=lnfkdlj
     * </ul>
     */
    @Override
    protected void putParameters(Map<OAuthParameter, String> params) {
        // REFRESH_TOKEN becomes "refresh_token"; lowercasing in English keeps the result the same
        // under any default locale.
        params.put(OAuthParameter.GRANT_TYPE, GrantType.REFRESH_TOKEN.name().toLowerCase(Locale.ENGLISH));
        // refreshToken must not be null when the body is built.
        params.put(OAuthParameter.REFRESH_TOKEN, refreshToken.getValue());
    }

}
