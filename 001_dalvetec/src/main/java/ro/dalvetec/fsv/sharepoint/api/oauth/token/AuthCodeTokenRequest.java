package ro.dalvetec.fsv.sharepoint.api.oauth.token;

import java.util.Locale;
import java.util.Map;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.oauth.GrantType;
import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthParameter;
import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthUrls;
import ro.dalvetec.fsv.sharepoint.api.oauth.authcode.AuthCode;

/**
 * Access token request that uses the authorization code flow
 * 
 */
public class AuthCodeTokenRequest extends TokenRequest {
    
    private AuthCode authorizationCode;

    /**
     * Request an access token using the given auth code.
     * 
     * @param authorizationCode The auth code as retrieved by a previous call
     * @param callback Handler to receive events after json parsing 
     * @param errorCallback Handler to receive errors
     */
    
    public AuthCodeTokenRequest(AuthCode authorizationCode, ResultCallback<OAuthAccessToken> callback, ErrorCallback errorCallback) {
        // Uses the common authority and the full scope set from OAuthUrls.getScopes().
        super(callback, errorCallback, Authority.COMMON, OAuthUrls.getScopes());
        this.authorizationCode = authorizationCode;
    }

    /**
     * Insert the OAuth2 token specific parameters:
     * <ul>
     * <li>GRANT_TYPE=authorization_code
     * <li>CODE=8/....xyz 
     * <li>REDIRECT_URI=http://127.0.0.1:1234
     * </ul>
     */
    
    @Override
    protected void putParameters(Map<OAuthParameter, String> params) {
        // AUTHORIZATION_CODE becomes "authorization_code".
        params.put(OAuthParameter.GRANT_TYPE, GrantType.AUTHORIZATION_CODE.name().toLowerCase(Locale.ROOT));
        params.put(OAuthParameter.CODE, authorizationCode.getCode());
        // OAuth2 requires this redirect URI to match the one used when the code was requested, so
        // it is rebuilt from the code's port.
        params.put(OAuthParameter.REDIRECT_URI, OAuthUrls.getRedirectUri(authorizationCode.getPort()));
    }

}
