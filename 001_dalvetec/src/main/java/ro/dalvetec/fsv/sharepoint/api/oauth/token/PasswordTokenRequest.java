package ro.dalvetec.fsv.sharepoint.api.oauth.token;

import java.util.Locale;
import java.util.Map;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.oauth.GrantType;
import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthParameter;
import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthUrls;

/**
 * Obtain an access token using username/password
 * 
 */
public class PasswordTokenRequest extends TokenRequest {

    private String username;
    private String password;

    /**
     * Request an access token using username and password
     * @param username The SharePoint Online user name.
     * @param password The SharePoint Online password.
     * @param callback Handler to receive events after json parsing 
     * @param errorCallback Handler to receive errors
     */
    public PasswordTokenRequest(String username, String password, ResultCallback<OAuthAccessToken> callback, ErrorCallback errorCallback) {
        // The organizations authority makes the token URL end in /organizations/oauth2/v2.0/token.
        super(callback, errorCallback, Authority.ORGANIZATIONS, OAuthUrls.getScopes());
        // Kept as given until putParameters copies them into the body.
        this.username = username;
        this.password = password;
    }

    /**
     * Insert the OAuth2 token specific parameters:
     * <ul>
     * <li>GRANT_TYPE=password
     * <li>USERNAME=johndoe
     * <li>PASSWORD=321
     * </ul>
     */
    @Override
    protected void putParameters(Map<OAuthParameter, String> params) {
        // PASSWORD becomes "password".
        params.put(OAuthParameter.GRANT_TYPE, GrantType.PASSWORD.name().toLowerCase(Locale.getDefault()));
        params.put(OAuthParameter.USERNAME, username);
        params.put(OAuthParameter.PASSWORD, password);
    }

}
